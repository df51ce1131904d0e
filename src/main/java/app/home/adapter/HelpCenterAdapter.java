/*
 * Backs an expandable list in which each group row shows an asset icon, a title and an expand
 * indicator, and expands to exactly one child. The child shows the group's optional title and its
 * content text. Content may mark spans with %{b}...%{/b}, which getChildView strips and draws with
 * a typeface from FontCache. groupStyle picks between two group layouts, and IDs are plain
 * positions reported as unstable.
 */
package app.home.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.accarunit.beauty.camera.videocall.R;
import com.bumptech.glide.Glide;
import com.prilaren.pelnovia.entity.helpcenter.HelpCenterChildConfig;
import com.prilaren.pelnovia.entity.helpcenter.HelpCenterGroupConfig;

import app.camera.FontCache;
import app.common.util.ScreenUtils;
import app.client.core.text.CustomTypefaceSpan;

import java.util.List;

public class HelpCenterAdapter extends BaseExpandableListAdapter {
    public List<HelpCenterGroupConfig> groups;
    public Context context;
    public int groupStyle;

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Each group has one child, so this is 0 for every child row.
        return childPosition;
    }

    public HelpCenterAdapter(List<HelpCenterGroupConfig> groups, Context context, int groupStyle) {
        this.groups = groups;
        this.context = context;
        this.groupStyle = groupStyle;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are display only and can't be selected.
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because each group holds a single child config.
        return groups.get(groupPosition).child;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is; every field is set again below.
            convertView = LayoutInflater.from(context).inflate(R.layout.ci, parent, false);
        }
        int id = com.gzy.baseopengl.R.id.tv_content;
        TextView contentView = convertView.findViewById(id);
        if (contentView != null) {
            id = com.gzy.baseopengl.R.id.tv_title;
            TextView titleView = convertView.findViewById(id);
            if (titleView != null) {
                RelativeLayout root = (RelativeLayout) convertView;

                HelpCenterChildConfig config = groups.get(groupPosition).child;
                // An empty or null title hides the title view, and the content then sits 16 dp
                // from the top instead of 5 dp.
                titleView.setVisibility(TextUtils.isEmpty(config.title) ? View.GONE : View.VISIBLE);
                titleView.setText(config.title);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                layoutParams.topMargin = ScreenUtils.dpToPx(TextUtils.isEmpty(config.title) ? 16.0f : 5.0f);
                contentView.setLayoutParams(layoutParams);

                // Text between %{b} and %{/b} is drawn in the text font; the markers are removed.
                try {
                    // Two builders are kept in step: StringBuilder supplies indexOf, and every
                    // removal is applied to both so their indices match the spannable text.
                    StringBuilder stringBuilder = new StringBuilder(config.content);
                    SpannableStringBuilder ssContent = new SpannableStringBuilder(config.content);
                    while (true) {
                        int s = stringBuilder.indexOf("%{b}");
                        // Stops once either marker is missing, so an unmatched %{b} stays in the
                        // text as it is.
                        if (s == -1 || stringBuilder.indexOf("%{/b}") == -1) {
                            break;
                        }
                        stringBuilder.replace(s, s + 4, "");
                        ssContent.replace(s, s + 4, "");
                        // e is found after the opening marker is gone, so it already indexes the
                        // shortened text. Example: "a %{b}bc%{/b} d" gives s = 2, then "a bc%{/b}
                        // d" gives e = 4, and the span covers "bc" in "a bc d".
                        int e = stringBuilder.indexOf("%{/b}");
                        stringBuilder.replace(e, e + 5, "");
                        ssContent.replace(e, e + 5, "");
                        Typeface textFont = FontCache.getInstance().getTypeface(context, true);
                        ssContent.setSpan(new CustomTypefaceSpan(textFont), s, e, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    contentView.setText(ssContent);
                } catch (Exception e) {
                    // Any failure, such as a closing marker placed before its opening one so the
                    // span would end before it starts, falls back to the raw content with its
                    // markers.
                    contentView.setText(config.content);
                }
                return convertView;
            }
        }
        // Reached only when a required view is missing; id names the first one not found.
        String missingId = convertView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null list counts as no groups.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // The IDs are positions, which change when the list changes, so they are reported as
        // unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // groupStyle picks the layout only when no view is recycled, and it must then be 0 or
            // 1.
            if (groupStyle == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.cj, parent, false);
            } else if (groupStyle == 1) {
                convertView = LayoutInflater.from(context).inflate(R.layout.cr, parent, false);

            }
        }
        HelpCenterGroupConfig config = groups.get(groupPosition);

        View view = convertView;
        int id = R.id.iv_image;
        ImageView iconView = view.findViewById(id);
        if (iconView != null) {
            id = R.id.iv_indicator;
            ImageView indicatorView = view.findViewById(id);
            if (indicatorView != null) {
                id = com.gzy.baseopengl.R.id.tv_title;
                TextView titleView = view.findViewById(id);
                if (titleView != null) {
                    id = R.id.view_line_top;
                    View topLine = view.findViewById(id);
                    if (topLine != null) {
                        RelativeLayout root = (RelativeLayout) view;

                        // Icons come from the app's assets under helpcenter/, named by the group
                        // config.
                        Glide.with(context).load("file:///android_asset/helpcenter/" + config.imageName).into(iconView);
                        titleView.setText(config.title);
                        // The indicator's selected state follows the group's expanded state.
                        indicatorView.setSelected(isExpanded);
                        return view;
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
