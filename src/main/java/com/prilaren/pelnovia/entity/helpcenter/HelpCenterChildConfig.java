/*
 * Plain config entry with a title, content and list of bold content strings.
 */
package com.prilaren.pelnovia.entity.helpcenter;

import java.util.List;

public class HelpCenterChildConfig {
    public String title;
    public String content;
    public List<String> boldContents;
}
