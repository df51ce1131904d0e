/*
 * Declares a ResultListener for VersionConfig results, with no members of its own.
 */
package app.camera;

import com.prilaren.pelnovia.entity.VersionConfig;

import app.network.ResultListener;

public class VersionConfigResponseParser implements ResultListener<VersionConfig> {
}
