/*
 * Builds an Android view tree from a JSON layout description and gathers the side data an
 * AdContainer needs. createContent makes a factory from a root layout object, a fallback object
 * and an item array, then calls createView on the root with item index -1. createView picks a
 * branch by a decoded type string and recurses into child arrays and per-item templates.
 * applyAttributes gives each view its size, RelativeLayout rules, margins, padding, background and
 * integer id, and applyText fills the text-bearing views. The factory's sets and maps grow during
 * the build, are never cleared, and are passed as they stand to AdContainer.
 */
package com.tnkfactory.ad.pub.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.AdContainer;
import com.tnkfactory.ad.pub.AdDialogView;
import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.ad.pub.YoutubeView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdViewFactory {
    /**
     * Maps each tag string to the integer id that getViewId assigned to it. The same map object is
     * handed to AdContainer after the build.
     */
    public HashMap viewIds = new HashMap();
    /**
     * Next id to hand out. It starts at 1 and rises by one for each new tag, so ids run 1, 2, 3 in
     * first-seen order and a factory never hands out the same number twice.
     */
    public int nextViewId = 1;
    /**
     * The secondary, primary, tagged, footer and header sets are filled only by applyAttributes,
     * according to the node's decoded domain value. A view goes into at most one of them.
     */
    public HashSet secondaryViews = new HashSet();
    public HashSet primaryViews = new HashSet();
    /**
     * Holds only views whose node has a nonempty tag name. The view's tag is replaced by that
     * name, so it no longer holds the item number.
     */
    public HashSet taggedViews = new HashSet();
    public HashSet footerViews = new HashSet();
    public HashSet headerViews = new HashSet();
    /**
     * Content descriptions keyed by tagId. Inside a pager template the key carries the "_n" item
     * suffix.
     */
    public HashMap contentDescriptions = new HashMap();
    /**
     * TimedEvent entries recorded by the createView branch that builds no view.
     */
    public HashSet pendingEvents = new HashSet();
    /**
     * Click URLs, trimmed, keyed by the same suffixed tagId as contentDescriptions.
     */
    public HashMap clickUrls = new HashMap();
    /**
     * Root layout node. createContent builds it only when it is not null.
     */
    public JSONObject rootObject = null;
    /**
     * Node appended to one particular top-level RelativeLayout; see the check at the end of that
     * branch in createView.
     */
    public JSONObject fallbackObject = null;
    /**
     * Per-page data for pagers and item templates. A null or empty array makes pagers come back
     * without pages.
     */
    public JSONArray itemArray = null;

    /**
     * Stores the three references as given. Nothing is parsed until createView runs.
     */
    public AdViewFactory(JSONObject json, JSONObject fallback, JSONArray itemArray) {
        this.rootObject = json;
        this.fallbackObject = fallback;
        this.itemArray = itemArray;
    }

    /**
     * Returns the view for one JSON node, or null when the node is null or empty, when its type
     * matches no view-building branch, or when a size check fails. viewWidth and viewHeight are
     * the space available in px, used as the base for relative dimensions. itemIndex -1 means the
     * node is outside any item template; otherwise it selects the itemArray entry whose data fills
     * this subtree.
     */
    public final View createView(Context context, int viewWidth, int viewHeight, JSONObject json, int itemIndex) {
        if (json != null && json.length() != 0) {
            // optString gives "" for a missing key, so an untyped node matches no branch and ends
            // in the final return null.
            String type = json.optString(StringDecoder.decode("d2611193"));
            if (StringDecoder.decode("ca791899fc45").equals(type)) {
                // RelativeLayout branch. Its own layout size and padding narrow the space handed
                // to its children.
                RelativeLayout containerView = new RelativeLayout(context);
                String viewId = this.applyAttributes(containerView, viewWidth, viewHeight, json, itemIndex);
                RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams)containerView.getLayoutParams();
                int containerLayoutWidth = containerLayoutParams.width;
                int containerLayoutHeight = containerLayoutParams.height;
                // -1 is MATCH_PARENT, which keeps the incoming space. Any other size replaces it.
                // Example: incoming width 720, container width 600 with 20px padding on each side,
                // so children get 600 - 40 = 560.
                if (containerLayoutWidth != -1) {
                    viewWidth = containerLayoutWidth;
                }

                if (containerLayoutHeight != -1) {
                    viewHeight = containerLayoutHeight;
                }

                // A negative size such as WRAP_CONTENT (-2) is left as it is, without taking off
                // padding.
                if (viewWidth > 0) {
                    viewWidth -= containerView.getPaddingLeft() + containerView.getPaddingRight();
                }

                if (viewHeight > 0) {
                    viewHeight -= containerView.getPaddingTop() + containerView.getPaddingBottom();
                }

                JSONArray children = json.optJSONArray(StringDecoder.decode("c570089aed"));
                if (children != null) {
                    // The check runs only when children exist. A negative base would make relative
                    // child sizes meaningless, so the whole container is dropped and the parent
                    // skips it.
                    if (viewWidth < 0 || viewHeight < 0) {
                        Logger.e("error #9001 : " + viewWidth + "," + viewHeight);
                        return null;
                    }

                    // Children get the same itemIndex, so a whole template subtree reads one item.
                    // A child that returns null is left out, and the children after it are still
                    // added.
                    for (int childIndex = 0; childIndex < children.length(); ++childIndex) {
                        JSONObject childJson = children.optJSONObject(childIndex);
                        View childView = this.createView(context, viewWidth, viewHeight, childJson, itemIndex);
                        if (childView != null) {
                            containerView.addView(childView);
                        }
                    }
                }

                // The fallback node is appended after the children only at top level (itemIndex
                // -1), and only when the container's un-suffixed id equals one decoded value. It
                // is sized against the same reduced space as the children.
                if (StringDecoder.decode("c5770f82ec5f85").equals(viewId) && this.fallbackObject != null && itemIndex == -1) {
                    View fallbackView = this.createView(context, viewWidth, viewHeight, this.fallbackObject, itemIndex);
                    if (fallbackView != null) {
                        containerView.addView(fallbackView);
                    }
                }

                return containerView;
            }

            if (StringDecoder.decode("cf750091ec").equals(type)) {
                // Image branch. Only layout and scale type are set here; no image content is
                // assigned.
                ImageView imageView = new ImageView(context);
                this.applyAttributes(imageView, viewWidth, viewHeight, json, itemIndex);
                ImageView.ScaleType scaleType;
                // The scale code defaults to 6, CENTER_CROP. A code outside 0–7 returns the
                // ImageView with its default scale type unchanged.
                switch(json.optInt(StringDecoder.decode("d57b009aec"), 6)) {
                    case 0:
                        scaleType = ImageView.ScaleType.MATRIX;
                        break;
                    case 1:
                        scaleType = ImageView.ScaleType.FIT_XY;
                        break;
                    case 2:
                        scaleType = ImageView.ScaleType.FIT_START;
                        break;
                    case 3:
                        scaleType = ImageView.ScaleType.FIT_CENTER;
                        break;
                    case 4:
                        scaleType = ImageView.ScaleType.FIT_END;
                        break;
                    case 5:
                        scaleType = ImageView.ScaleType.CENTER;
                        break;
                    case 6:
                        scaleType = ImageView.ScaleType.CENTER_CROP;
                        break;
                    case 7:
                        scaleType = ImageView.ScaleType.CENTER_INSIDE;
                        break;
                    default:
                        return imageView;
                }

                imageView.setScaleType(scaleType);
                return imageView;
            }

            if (StringDecoder.decode("d27d1982").equals(type)) {
                // The text-like branches share applyText. The key returned by applyAttributes is
                // the node's JSON id without the item suffix. applyText uses it both to pick fixed
                // labels and as the field name in the item object.
                TextView tv = new TextView(context);
                String key = this.applyAttributes(tv, viewWidth, viewHeight, json, itemIndex);
                this.applyText(key, tv, json, itemIndex);
                return tv;
            }

            if (StringDecoder.decode("c46d1582e65f").equals(type)) {
                Button btn = new Button(context);
                String key = this.applyAttributes(btn, viewWidth, viewHeight, json, itemIndex);
                this.applyText(key, btn, json, itemIndex);
                return btn;
            }

            if (StringDecoder.decode("d2770691e554").equals(type)) {
                ToggleButton tb = new ToggleButton(context);
                String key = this.applyAttributes(tb, viewWidth, viewHeight, json, itemIndex);
                this.applyText(key, tb, json, itemIndex);
                return tb;
            }

            if (StringDecoder.decode("d17d03").equals(type)) {
                // This branch and the next one produce the same plain FrameLayout, with attributes
                // only and no children.
                FrameLayout fl = new FrameLayout(context);
                this.applyAttributes(fl, viewWidth, viewHeight, json, itemIndex);
                return fl;
            }

            if (StringDecoder.decode("cb6a009fed").equals(type)) {
                FrameLayout fl = new FrameLayout(context);
                this.applyAttributes(fl, viewWidth, viewHeight, json, itemIndex);
                return fl;
            }

            if (StringDecoder.decode("d6790693").equals(type)) {
                // Pager branch. It is built only outside item templates, so a pager inside a
                // template returns null and pagers never nest.
                if (itemIndex > -1) {
                    return null;
                }

                int orientation;
                String orientationString = json.optString(StringDecoder.decode("c96a0893e745907ffa706a")).trim();
                // Orientation 1 (vertical, like LinearLayout.VERTICAL) when the value starts with
                // "v"; otherwise 0 (horizontal).
                if (orientationString.length() > 0 && orientationString.startsWith("v")) {
                    orientation = 1;
                } else {
                    orientation = 0;
                }

                int indicatorPosition;
                String positionString = json.optString(StringDecoder.decode("d6790693d6509d62f471")).trim();
                if (positionString.length() > 0) {
                    // Any nonempty value gives 0, then "t" or "l" raises it to 1, and "b" or "r"
                    // to 2. Example: "bottom" fails the first test, gets 0, then becomes 2 through
                    // the "b" test. An empty value gives 0.
                    if (!positionString.startsWith("t") && !positionString.startsWith("l")) {
                        indicatorPosition = 0;
                    } else {
                        indicatorPosition = 1;
                    }

                    if (positionString.startsWith("b")) {
                        indicatorPosition = 2;
                    }

                    if (positionString.startsWith("r")) {
                        indicatorPosition = 2;
                    }
                } else {
                    indicatorPosition = 0;
                }

                PagerLayout pagerView = new PagerLayout(context, orientation, indicatorPosition);
                this.applyAttributes(pagerView, viewWidth, viewHeight, json, itemIndex);
                // The value reads as "delay,period". Example: "3000,5000" sets delay 3000 and
                // period 5000. The delay is always stored once the string is nonempty. A period of
                // 1000 or less, or a missing one, leaves the pager's own period.
                String playInfo = json.optString(StringDecoder.decode("c76d1599d6429279fc7368"));
                if (playInfo.length() > 0) {
                    String[] playInfos = playInfo.split(",");
                    long period;
                    if (playInfos.length > 1) {
                        period = ViewUtils.parseLongValue(playInfos[1]);
                    } else {
                        period = 0L;
                    }

                    long delayedTime;
                    if (playInfos.length > 0) {
                        delayedTime = ViewUtils.parseLongValue(playInfos[0]);
                    } else {
                        delayedTime = 0L;
                    }

                    pagerView.autoPlayDelay = delayedTime;
                    if (period > 1000L) {
                        pagerView.autoPlayPeriod = period;
                    }
                }

                String clipRoundString = json.optString(StringDecoder.decode("d6790693d6439e7efd7b"));
                if (clipRoundString.length() > 0) {
                    // The corner radius is resolved against the outer viewWidth, not the pager's
                    // own width.
                    pagerView.setPageClipRound((int)ViewUtils.parseDimension(context, viewWidth, clipRoundString));
                }

                JSONObject itemJson = json.optJSONObject(StringDecoder.decode("d6790693d65d9072fc6a70"));
                // Without items or an item template the pager is returned empty, and no indicator
                // is built.
                if (this.itemArray == null || this.itemArray.length() <= 0 || itemJson == null) {
                    return pagerView;
                }

                // Pages are sized against the pager's own layout size minus padding. A
                // MATCH_PARENT or WRAP_CONTENT size stays at -1 or -2, unchanged.
                RelativeLayout.LayoutParams pagerLayoutParams = (RelativeLayout.LayoutParams)pagerView.getLayoutParams();
                int pagerWidth = pagerLayoutParams.width;
                int pagerHeight = pagerLayoutParams.height;
                if (pagerWidth > 0) {
                    pagerWidth -= pagerView.getPaddingLeft() + pagerView.getPaddingRight();
                }

                if (pagerHeight > 0) {
                    pagerHeight -= pagerView.getPaddingTop() + pagerView.getPaddingBottom();
                }

                int pagerLength;
                int marginBase;
                // pagerLength is the inner extent along the paging axis and is used for centering.
                // marginBase is the outer space on that axis and is the base for resolving the
                // margin string.
                if (orientation == 0) {
                    pagerLength = pagerWidth;
                    marginBase = viewWidth;
                } else {
                    pagerLength = pagerHeight;
                    marginBase = viewHeight;
                }

                int pageMargin = (int)ViewUtils.parseDimension(context, marginBase, json.optString(StringDecoder.decode("d6790693d65c9079f4766a"), "10dp"));

                for (int itemOffset = 0; itemOffset < this.itemArray.length(); ++itemOffset) {
                    // Each page is built from the same template with its offset, so its ids get
                    // "_n" suffixes and its text comes from itemArray[n].
                    View itemView = this.createView(context, pagerWidth, pagerHeight, itemJson, itemOffset);
                    // A page the template cannot build is skipped, as a container skips such a child.
                    if (itemView == null) {
                        continue;
                    }
                    int itemWidth = itemView.getLayoutParams().width;
                    int itemHeight = itemView.getLayoutParams().height;
                    // extra space that centers the first and last page inside the pager
                    int edgeOffset = (int)((pagerLength - (pageMargin * 2 + (orientation == 1 ? itemHeight : itemWidth))) / 2.0F);
                    int leadingMargin;
                    int trailingMargin;
                    // Example: pagerLength 600, margin 20, page width 400 gives edgeOffset (600 -
                    // 440) / 2 = 80. The first page gets a leading margin of 100, the middle pages
                    // 20, and the last page a trailing margin of 100. With one item only the first
                    // case runs, so its trailing margin stays 0.
                    if (itemOffset == 0) {
                        leadingMargin = edgeOffset + pageMargin;
                        trailingMargin = 0;
                    } else if (itemOffset == this.itemArray.length() - 1) {
                        trailingMargin = edgeOffset + pageMargin;
                        leadingMargin = pageMargin;
                    } else {
                        leadingMargin = pageMargin;
                        trailingMargin = 0;
                    }

                    // These LinearLayout params replace the page's RelativeLayout params. Width
                    // and height are kept, but the alignment rules and margins from
                    // applyAttributes are dropped.
                    LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                    if (orientation == 1) {
                        itemLayoutParams.topMargin = leadingMargin;
                        itemLayoutParams.bottomMargin = trailingMargin;
                    } else {
                        itemLayoutParams.leftMargin = leadingMargin;
                        itemLayoutParams.rightMargin = trailingMargin;
                    }

                    itemView.setLayoutParams(itemLayoutParams);
                    pagerView.addPage(itemView);
                }

                // The same margin is also handed to the pager after all pages have been added.
                pagerView.setPageMargin(pageMargin);
                JSONObject pageIndicatorJson = json.optJSONObject(StringDecoder.decode("cf76059fea508564e1"));
                if (pageIndicatorJson == null) {
                    return pagerView;
                }

                // missing indicator size fills along the paging direction and wraps across it
                try {
                    String piLayoutWidthStr = pageIndicatorJson.optString(StringDecoder.decode("d1710582e1"));
                    String piLayoutHeightStr = pageIndicatorJson.optString(StringDecoder.decode("ce7d0891e145"));
                    if (orientation == 1) {
                        if (piLayoutWidthStr.length() == 0) {
                            pageIndicatorJson.put(StringDecoder.decode("d1710582e1"), -2);
                        }

                        if (piLayoutHeightStr.length() == 0) {
                            pageIndicatorJson.put(StringDecoder.decode("ce7d0891e145"), -1);
                        }
                    } else {
                        if (piLayoutWidthStr.length() == 0) {
                            pageIndicatorJson.put(StringDecoder.decode("d1710582e1"), -1);
                        }

                        if (piLayoutHeightStr.length() == 0) {
                            pageIndicatorJson.put(StringDecoder.decode("ce7d0891e145"), -2);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The same inner extent along the paging axis as pagerLength. It is the base for
                // the line width and radii.
                int indicatorBase;
                if (orientation == 1) {
                    indicatorBase = pagerHeight;
                } else {
                    indicatorBase = pagerWidth;
                }

                PageIndicatorView vi = new PageIndicatorView(context, orientation);
                // The indicator is laid out inside the pager's inner size with index -1, so its id
                // gets no item suffix.
                this.applyAttributes(vi, pagerWidth, pagerHeight, pageIndicatorJson, -1);
                String pi_line = pageIndicatorJson.optString(StringDecoder.decode("ca710f93d646986fe777"));
                if (pi_line.length() > 0) {
                    vi.setLineWidth(ViewUtils.parseDimension(context, indicatorBase, pi_line));
                }

                String pi_color = pageIndicatorJson.optString(StringDecoder.decode("c5770d99fb"));
                if (pi_color.length() > 0) {
                    // The value reads as "on-fill,line,off-fill". A blank entry keeps that color's
                    // default, so a value with an empty first entry still sets the line color.
                    String[] pi_colors = pi_color.split(",");
                    if (pi_colors.length > 0 && pi_colors[0].trim().length() > 0) {
                        vi.setOnFillColor((int)ViewUtils.parseLongValue(pi_colors[0]));
                    }

                    if (pi_colors.length > 1 && pi_colors[1].trim().length() > 0) {
                        vi.setLineColor((int)ViewUtils.parseLongValue(pi_colors[1]));
                    }

                    if (pi_colors.length > 2 && pi_colors[2].trim().length() > 0) {
                        vi.setOffFillColor((int)ViewUtils.parseLongValue(pi_colors[2]));
                    }
                }

                String pi_radius = pageIndicatorJson.optString(StringDecoder.decode("d479059ffc42"));
                if (pi_radius.length() > 0) {
                    // The value reads as "on,off" radius, each resolved against the indicator
                    // base. A blank entry is skipped.
                    String[] pi_radiuses = pi_radius.split(",");
                    if (pi_radiuses.length > 0 && pi_radiuses[0].trim().length() > 0) {
                        vi.setRadius(ViewUtils.parseDimension(context, indicatorBase, pi_radiuses[0]));
                    }

                    if (pi_radiuses.length > 1 && pi_radiuses[1].trim().length() > 0) {
                        vi.setOffRadius(ViewUtils.parseDimension(context, indicatorBase, pi_radiuses[1]));
                    }
                }

                pagerView.setPageIndicator(vi);
                return pagerView;
            }

            if (StringDecoder.decode("d479159fe756").equals(type)) {
                // Rating branch. Stars default to 5, maximum rating to 5.0 and step to 0.0. The
                // color list reads "tint,gray", and blank entries are skipped.
                RatingView rv = new RatingView(context);
                this.applyAttributes(rv, viewWidth, viewHeight, json, itemIndex);
                rv.setNumStars(json.optInt(StringDecoder.decode("c86d0ca9fa459079"), 5));
                rv.setMaxRating((float)json.optDouble(StringDecoder.decode("cb7919a9fb508562fd78"), 5.0D));
                rv.setStepSize((float)json.optDouble(StringDecoder.decode("d56c0486d6429871f6"), 0.0D));
                String colors = json.optString(StringDecoder.decode("c5770d99fb"));
                if (colors.length() > 0) {
                    String[] color = colors.split(",");
                    if (color.length > 0 && color[0].trim().length() > 0) {
                        rv.setTintColor((int)ViewUtils.parseLongValue(color[0]));
                    }

                    if (color.length > 1 && color[1].trim().length() > 0) {
                        rv.setGrayColor((int)ViewUtils.parseLongValue(color[1]));
                    }
                }

                return rv;
            }

            if (StringDecoder.decode("d0710593e6").equals(type)) {
                // Dialog-video branch. The timeout defaults to 1, mute to false, button style to 0
                // and keep-ratio to true. The values go to the AdDialogView constructor before
                // attributes are applied.
                int autoPlayTimeout = json.optInt(StringDecoder.decode("d66a0e91fb548278cc7d6551"), 1);
                boolean initMute = json.optBoolean(StringDecoder.decode("cd7d0486d6419d6aea"), false);
                int buttonStyle = json.optInt(StringDecoder.decode("d0770d83e454ae6ae7"), 0);
                AdDialogView dv = new AdDialogView(context, autoPlayTimeout, initMute, buttonStyle);
                this.applyAttributes(dv, viewWidth, viewHeight, json, itemIndex);
                dv.setKeepRatio(json.optBoolean(StringDecoder.decode("cd7d0486d643907ffa70"), true));
                // The video frame fills the view. With no alignment value it is centered;
                // otherwise addRules applies the listed rules.
                RelativeLayout.LayoutParams videoFrameLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                String videoAlign = json.optString(StringDecoder.decode("d0710593e66e9067fa786a"));
                if (videoAlign.length() > 0) {
                    this.addRules(videoAlign, videoFrameLayoutParams);
                } else {
                    videoFrameLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                }

                // Box values from the padding string become margins of the video frame, in the
                // order left, top, right, bottom. With no value all four margins are 0.
                String videoPadding = json.optString(StringDecoder.decode("d0710593e66e9c6ae1786d4d"));
                if (videoPadding.length() > 0) {
                    int[] padding = ViewUtils.parseBoxValues(context, viewWidth, viewHeight, videoPadding);
                    videoFrameLayoutParams.leftMargin = padding[0];
                    videoFrameLayoutParams.topMargin = padding[1];
                    videoFrameLayoutParams.rightMargin = padding[2];
                    videoFrameLayoutParams.bottomMargin = padding[3];
                } else {
                    videoFrameLayoutParams.leftMargin = 0;
                    videoFrameLayoutParams.topMargin = 0;
                    videoFrameLayoutParams.rightMargin = 0;
                    videoFrameLayoutParams.bottomMargin = 0;
                }

                dv.setVideoFrameLayoutParams(videoFrameLayoutParams);
                String videoClipRound = json.optString(StringDecoder.decode("d0710593e66e8364e67160"));
                if (videoClipRound.length() > 0) {
                    dv.setVideoClipRound((int)ViewUtils.parseDimension(context, viewWidth, videoClipRound));
                }

                return dv;
            }

            if (StringDecoder.decode("df771482fc5394").equals(type)) {
                // The YouTube view reads the same button-style key as the dialog branch,
                // defaulting to 0.
                YoutubeView yv = new YoutubeView(context, json.optInt(StringDecoder.decode("d0770d83e454ae6ae7"), 0));
                this.applyAttributes(yv, viewWidth, viewHeight, json, itemIndex);
                return yv;
            }

            // This type builds no view. It records a TimedEvent when the time is positive and the
            // name is nonempty, then falls through to return null, so the parent adds nothing. The
            // name key is the same one the tagged domain reads in applyAttributes.
            if (StringDecoder.decode("d2710c93fb").equals(type)) {
                long delayedTime = json.optLong(StringDecoder.decode("c27d0d97f0"));
                String delayedTagName = json.optString(StringDecoder.decode("d2791391ec45"));
                if (delayedTime > 0L && delayedTagName.length() > 0) {
                    this.pendingEvents.add(new TimedEvent(delayedTagName, delayedTime));
                }
            }

            return null;
        }

        return null;
    }

    /**
     * Fills a TextView, Button or ToggleButton and styles its text. Four fixed ids take labels
     * from StyleConfig. Any other id, or a null label, falls back to the node's text value. Inside
     * an item template the item's field replaces all of these.
     */
    public final void applyText(String tagText, TextView textView, JSONObject json, int itemIndex) {
        String text = null;
        if (StringDecoder.decode("c07b0d99fa54").equals(tagText)) {
            text = StyleConfig.instance().getCloseButtonLabel();
        } else if (StringDecoder.decode("c07d199ffd").equals(tagText)) {
            text = StyleConfig.instance().getExitButtonLabel();
        } else if (StringDecoder.decode("c06c0882e554").equals(tagText)) {
            text = StyleConfig.instance().getFrameTitle();
        } else if (StringDecoder.decode("c0790282e05e9f").equals(tagText)) {
            text = StyleConfig.instance().getActionButtonLabel();
        }

        if (text == null) {
            Object textObj = json.opt(StringDecoder.decode("d27d1982"));
            if (textObj instanceof String) {
                text = (String)textObj;
            } else if (textObj instanceof JSONObject) {
                // With a default language of "ko", a map holding no "ko" entry falls back to the
                // "*" entry. With neither entry the text is empty, and setText(null) clears it.
                String lang = Locale.getDefault().getLanguage();
                JSONObject jo = (JSONObject)textObj;
                text = jo.optString(lang);
                if (text.length() <= 0) {
                    text = jo.optString("*");
                }
            } else {
                // A missing text value, or one of another type such as a number, ends as empty
                // text.
                text = "";
            }
        }

        if (text.length() > 0) {
            textView.setText(text);
        } else {
            textView.setText(null);
        }

        // With both labels null, ToggleButton keeps the text set above when its checked state
        // changes.
        if (textView instanceof ToggleButton) {
            ((ToggleButton)textView).setTextOn(null);
            ((ToggleButton)textView).setTextOff(null);
        }

        String color = json.optString(StringDecoder.decode("d27d1982d6529e67fc6d"));
        if (color.length() > 0) {
            // The value reads as "normal,pressed". A single entry serves as both colors.
            String[] cs = color.split(",");
            String normalColor = cs[0];
            String pressedColor = cs.length < 2 ? normalColor : cs[1];
            ColorStateList colorStateList = ViewUtils.createPressedColorStateList(normalColor, pressedColor);
            textView.setTextColor(colorStateList);
        }

        String size = json.optString(StringDecoder.decode("d27d1982d6429871f6"));
        if (size.length() > 0) {
            // Units: the "dp" and "sp" suffixes, or no suffix, give dp or sp (no suffix uses dp, as
            // "dp" does). "px" gives px. The remaining number must be an integer; "12.5sp" throws
            // NumberFormatException.
            int unit = TypedValue.COMPLEX_UNIT_DIP;
            if (size.endsWith("dp")) {
                unit = TypedValue.COMPLEX_UNIT_DIP;
                size = size.substring(0, size.length() - 2);
            } else if (size.endsWith("sp")) {
                unit = TypedValue.COMPLEX_UNIT_SP;
                size = size.substring(0, size.length() - 2);
            } else if (size.endsWith("px")) {
                unit = TypedValue.COMPLEX_UNIT_PX;
                size = size.substring(0, size.length() - 2);
            }

            textView.setTextSize(unit, Integer.parseInt(size));
        }

        String style = json.optString(StringDecoder.decode("d27d1982d645887bf6"));
        if (style.length() > 0) {
            int styleVal = Typeface.NORMAL;
            // Any value containing "b" adds bold and any containing "i" adds italic, so "bi" gives
            // BOLD_ITALIC.
            if (style.contains("b")) {
                styleVal |= Typeface.BOLD;
            }

            if (style.contains("i")) {
                styleVal |= Typeface.ITALIC;
            }

            textView.setTypeface(null, styleVal);
        }

        // Single-line defaults to false. Gravity is a raw Gravity flag int and defaults to CENTER
        // (17).
        boolean singleline = json.optBoolean(StringDecoder.decode("d5710f91e554ae67fa7161"), false);
        textView.setSingleLine(singleline);
        int gravity = json.optInt(StringDecoder.decode("c16a0080e04588"), Gravity.CENTER);
        textView.setGravity(gravity);
        // An item field missing from the item gives "" through optString, which blanks the text.
        if (itemIndex > -1 && this.itemArray != null) {
            JSONObject item = this.itemArray.optJSONObject(itemIndex);
            String itemText = item.optString(tagText);
            textView.setText(itemText);
        }

    }

    /**
     * Sizes, positions and decorates one view from its node, registers it in the factory's maps
     * and sets, and returns its JSON id without the item suffix. When the node has no id, the id
     * is generated from the view's hashCode. Must run before the caller reads getLayoutParams,
     * since createView casts the result to RelativeLayout params.
     */
    public final String applyAttributes(View view, int viewWidth, int viewHeight, JSONObject json, int itemIndex) {
        Context context = view.getContext();
        float imageRatio = (float)json.optDouble(StringDecoder.decode("d479159fe6"), -1.0D);
        float vw;
        float vh;
        // Without a ratio, width and height default to "100", resolved against the available
        // space.
        if (imageRatio < 0.0F) {
            vw = ViewUtils.parseDimension(context, viewWidth, json.optString(StringDecoder.decode("d1710582e1"), "100"));
            vh = ViewUtils.parseDimension(context, viewHeight, json.optString(StringDecoder.decode("ce7d0891e145"), "100"));
        } else {
            // keeps the ratio while fitting into the available space
            vw = ViewUtils.parseDimension(context, viewWidth, json.optString(StringDecoder.decode("d1710582e1"), "-1"));
            vh = ViewUtils.parseDimension(context, viewHeight, json.optString(StringDecoder.decode("ce7d0891e145"), "-1"));
            if (vw > 0.0F) {
                // The height follows the width when the width resolves to a positive value;
                // otherwise it comes from the height, or from all available height. Example: ratio
                // 1.5, space 600x300, width resolving to 600 gives height 400. That exceeds 300,
                // so height becomes 300 and width 450.
                vh = vw / imageRatio;
            } else {
                vh = vh > 0.0F ? vh : (float)viewHeight;
                vw = vh * imageRatio;
            }

            if (vw > (float)viewWidth) {
                vw = (float)viewWidth;
                vh = vw / imageRatio;
            } else if (vh > (float)viewHeight) {
                vh = (float)viewHeight;
                vw = vh * imageRatio;
            }
        }

        // Always RelativeLayout params, even for views that a pager later re-parents with
        // LinearLayout params.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)vw, (int)vh);
        String align = json.optString(StringDecoder.decode("c7740891e7"));
        this.addRules(align, lp);
        String upperViewId = json.optString(StringDecoder.decode("c47d0d99fe"));
        if (upperViewId.length() > 0) {
            // Neighbor references go through getViewId, so a rule can name a view that is built
            // later; the id is reserved on first mention.
            lp.addRule(RelativeLayout.BELOW, this.getViewId(upperViewId));
        }

        String lowerViewId = json.optString(StringDecoder.decode("c77a0e80ec"));
        if (lowerViewId.length() > 0) {
            lp.addRule(RelativeLayout.ABOVE, this.getViewId(lowerViewId));
        }

        String leftViewId = json.optString(StringDecoder.decode("ca7d0782d65e97"));
        if (leftViewId.length() > 0) {
            lp.addRule(RelativeLayout.LEFT_OF, this.getViewId(leftViewId));
        }

        String rightViewId = json.optString(StringDecoder.decode("d471069efd6e9e6d"));
        if (rightViewId.length() > 0) {
            lp.addRule(RelativeLayout.RIGHT_OF, this.getViewId(rightViewId));
        }

        String layoutMargin = json.optString(StringDecoder.decode("cb791391e05f"));
        if (layoutMargin.length() > 0) {
            // Box values in the order left, top, right, bottom. With no value the margins are
            // reset to 0.
            int[] margin = ViewUtils.parseBoxValues(context, viewWidth, viewHeight, layoutMargin);
            lp.leftMargin = margin[0];
            lp.topMargin = margin[1];
            lp.rightMargin = margin[2];
            lp.bottomMargin = margin[3];
        } else {
            lp.leftMargin = 0;
            lp.topMargin = 0;
            lp.rightMargin = 0;
            lp.bottomMargin = 0;
        }

        view.setLayoutParams(lp);
        String tagId = json.optString(StringDecoder.decode("cf7c"));
        if (tagId.length() == 0) {
            tagId = ErrorMessage.builderOf("ID").append(view.hashCode()).toString();
        }

        String backupTagId = tagId;
        // Inside a template the id key gains "_n" and the tag becomes the 1-based item number.
        // Example: id "title" at item 2 gives key "title_2" and tag "3". The tagged domain below
        // may overwrite the tag.
        if (itemIndex > -1) {
            tagId = tagId + "_" + itemIndex;
            view.setTag(String.valueOf(itemIndex + 1));
        }

        view.setId(this.getViewId(tagId));
        String padding = json.optString(StringDecoder.decode("d6790592e05f96"));
        if (padding.length() > 0) {
            int[] paddinginter = ViewUtils.parseBoxValues(view.getContext(), viewWidth, viewHeight, padding);
            view.setPadding(paddinginter[0], paddinginter[1], paddinginter[2], paddinginter[3]);
        } else {
            // Without a padding value, padding is set to 0, which replaces any padding the view
            // has by default.
            view.setPadding(0, 0, 0, 0);
        }

        String pageClipRound = json.optString(StringDecoder.decode("c5740886d6439e7efd7b"));
        if (pageClipRound.length() > 0) {
            int clipRound = (int)ViewUtils.parseDimension(view.getContext(), viewWidth, pageClipRound);
            // The outline radius is resolved against the outer viewWidth.
            RoundOutlineProvider sp = new RoundOutlineProvider(clipRound);
            view.setOutlineProvider(sp);
        }

        String bg_color = json.optString(StringDecoder.decode("c47f3e95e65d9e79"));
        if (bg_color.length() > 0) {
            // -1 means no radius. It counts as unset in the positive-value checks below.
            float cornerRadius = -1.0F;
            String cornerRadiusString = json.optString(StringDecoder.decode("c47f3e84e6449f6f"));
            if (cornerRadiusString.length() > 0) {
                cornerRadius = ViewUtils.parseDimension(view.getContext(), viewWidth, cornerRadiusString);
            }

            int borderColor = 0;
            float borderWidth = -1.0F;
            String border_color = json.optString(StringDecoder.decode("c47f3e85fd439e60f6"));
            if (border_color.length() > 0) {
                // The border value reads as "color,width". With no border value the color stays 0
                // and the width -1, so no stroke is drawn.
                String[] colors = border_color.split(",");
                if (colors.length > 0) {
                    borderColor = (int)ViewUtils.parseLongValue(colors[0]);
                }

                if (colors.length > 1) {
                    borderWidth = ViewUtils.parseDimension(view.getContext(), viewWidth, colors[1]);
                }
            }

            // Three or more entries form a gradient: the first token picks the direction (horizontal
            // when it starts with "h", else vertical), then the start and end colors. Two entries
            // mean normal and pressed colors. One entry is a solid color.
            String[] fcolors = bg_color.split(",");
            if (fcolors.length > 2) {
                int startColor = (int)ViewUtils.parseLongValue(fcolors[1]);
                int endColor = (int)ViewUtils.parseLongValue(fcolors[2]);
                boolean vertical = !fcolors[0].startsWith("h");
                // A stroke needs both a nonzero color and a positive width. Otherwise only a
                // positive corner radius leads to the shaped drawable.
                if (cornerRadius > 0.0F || borderColor != 0 && borderWidth > 0.0F) {
                    GradientDrawable gd = Drawables.createGradientDrawable(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL, startColor, endColor);
                    if (cornerRadius > 0.0F) {
                        gd.setCornerRadius(cornerRadius);
                    }

                    if (borderWidth > 0.0F && borderColor != 0) {
                        gd.setStroke((int)borderWidth, borderColor);
                    }

                    view.setBackground(gd);
                } else {
                    view.setBackground(Drawables.createGradientDrawable(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL, startColor, endColor));
                }
            } else {
                String normalColor = fcolors[0];
                if (fcolors.length > 1) {
                    String pressedColor = fcolors[1];
                    if (cornerRadius > 0.0F || borderColor != 0 && borderWidth > 0.0F) {
                        ColorStateList colorStateList = ViewUtils.createPressedColorStateList(normalColor, pressedColor);
                        Drawables.TintedGradientDrawable gd = new Drawables.TintedGradientDrawable();
                        if (cornerRadius > 0.0F) {
                            gd.setCornerRadius(cornerRadius);
                        }

                        gd.setColor(colorStateList);
                        if (borderWidth > 0.0F && borderColor != 0) {
                            gd.setStroke((int)borderWidth, borderColor);
                        }

                        view.setBackground(gd);
                    } else {
                        // The pressed state is added first because a StateListDrawable uses the
                        // first matching entry, and the empty state set matches every state. In
                        // the reverse order the pressed color would never show.
                        StateListDrawable sld = new StateListDrawable();
                        ColorDrawable colorDrawable = new ColorDrawable((int)ViewUtils.parseLongValue(pressedColor));
                        sld.addState(new int[]{android.R.attr.state_pressed}, colorDrawable);
                        colorDrawable = new ColorDrawable((int)ViewUtils.parseLongValue(normalColor));
                        sld.addState(new int[0], colorDrawable);
                        view.setBackground(sld);
                    }
                } else {
                    int color = (int)ViewUtils.parseLongValue(normalColor);
                    if (cornerRadius > 0.0F || borderColor != 0 && borderWidth > 0.0F) {
                        Drawables.TintedGradientDrawable gd = new Drawables.TintedGradientDrawable();
                        if (cornerRadius > 0.0F) {
                            gd.setCornerRadius(cornerRadius);
                        }

                        gd.setColor(color);
                        if (borderWidth > 0.0F && borderColor != 0) {
                            gd.setStroke((int)borderWidth, borderColor);
                        }

                        view.setBackground(gd);
                    } else {
                        view.setBackgroundColor(color);
                    }
                }
            }
        } else {
            // 16777215 is 0x00FFFFFF, a fully transparent color. RatingView instead gets opaque
            // white.
            view.setBackgroundColor(view instanceof RatingView ? Color.WHITE : 16777215);
        }

        // Keyed by the suffixed tagId, so each page's copy gets its own URL entry.
        String curl = json.optString(StringDecoder.decode("c47f3e90fb5e9c"));
        if (curl.length() > 0) {
            this.clickUrls.put(tagId, curl.trim());
        }

        // Visibility defaults to true. A false value uses INVISIBLE, which keeps the view's space
        // in the layout.
        boolean visibility = json.optBoolean(StringDecoder.decode("d071129feb5d94"), true);
        if (!visibility) {
            view.setVisibility(View.INVISIBLE);
        }

        String description = json.optString(StringDecoder.decode("c776089be8459864fd"));
        if (description.length() > 0) {
            this.contentDescriptions.put(tagId, description);
        }

        String domain = json.optString(StringDecoder.decode("c77b159fe65f"));
        if (StringDecoder.decode("c5740e85ec").equals(domain)) {
            this.primaryViews.add(view);
        } else if (StringDecoder.decode("c5740895e2").equals(domain)) {
            this.secondaryViews.add(view);
        } else if (StringDecoder.decode("c3600882").equals(domain)) {
            this.headerViews.add(view);
        } else if (StringDecoder.decode("ca770699").equals(domain)) {
            this.footerViews.add(view);
        } else if (StringDecoder.decode("d5700e81").equals(domain)) {
            // Only a nonempty name puts the view in the tagged set. Inside a template the item
            // index is appended with no separator, so name "btn" at item 1 becomes "btn1".
            String taggedViewName = json.optString(StringDecoder.decode("d2791391ec45"));
            if (taggedViewName.length() > 0) {
                if (itemIndex > -1) {
                    taggedViewName = taggedViewName + itemIndex;
                }

                view.setTag(taggedViewName);
                this.taggedViews.add(view);
            }
        }

        // The un-suffixed id, so callers can compare it against fixed ids no matter which item is
        // being built.
        return backupTagId;
    }

    /**
     * Returns the same integer for the same string each time. The first mention fixes the number,
     * whether it comes from a view's own id or from a neighbor rule.
     */
    public final int getViewId(String tagId) {
        Integer id = (Integer)this.viewIds.get(tagId);
        if (id == null) {
            this.viewIds.put(tagId, this.nextViewId);
            return this.nextViewId++;
        } else {
            return id;
        }
    }

    /**
     * Each comma-separated token adds at most one rule. Tests run in order: a start of "c"
     * centers; then an ending of "v" or "h" centers on one axis; then a start of t, l, r or b
     * aligns to that parent edge. Example: "top,right" adds ALIGN_PARENT_TOP and
     * ALIGN_PARENT_RIGHT. Tokens are not trimmed, and an unmatched token adds nothing.
     */
    public final void addRules(String align, RelativeLayout.LayoutParams lp) {
        if (align.length() > 0) {
            String[] aligns = align.split(",");
            for (String algn : aligns) {
                if (algn.startsWith("c")) {
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                } else if (algn.endsWith("v")) {
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                } else if (algn.endsWith("h")) {
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                } else if (algn.startsWith("t")) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                } else if (algn.startsWith("l")) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else if (algn.startsWith("r")) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else if (algn.startsWith("b")) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
            }
        }

    }

    /**
     * Returns null when the content or the fallback is null, or when the root node builds no view.
     * The options array becomes the item array for pagers. The factory's collections are handed to
     * AdContainer only after the whole tree is built, so they are complete. The container fills
     * the parent's width and wraps its height.
     */
    public static AdContainer createContent(Context context, int maxWidth, int maxHeight, JSONObject jsonContent, JSONObject fallback, JSONArray options, boolean hasVideo, AdResponse response) {
        if (jsonContent != null && fallback != null) {
            AdViewFactory factory = new AdViewFactory(jsonContent, fallback, options);
            AdContainer ad;
            View rootView;
            if (factory.rootObject != null && (rootView = factory.createView(context, maxWidth, maxHeight, factory.rootObject, -1)) != null) {
                ad = new AdContainer(context, rootView, factory.primaryViews, factory.headerViews, factory.secondaryViews, factory.taggedViews, factory.footerViews, factory.pendingEvents, factory.contentDescriptions, factory.viewIds, factory.clickUrls, response);
                ad.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                return ad;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
