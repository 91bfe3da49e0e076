/*
 * Holds one ad reply and turns it into ready-to-use state. parse() reads a ValueObject into the
 * public fields and picks the first ad row that passes the device checks. It then builds the
 * layout JSON, loads BackgroundImage objects into the shared bitmaps map, and finally sets failed
 * and resultCode. getBackgroundBitmap and getThumbBitmap read entries that parse stored in that
 * map, and getError turns the resultCode left by parse into an AdError. All of these are
 * meaningful only after parse has run once.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.model.EvtTrackUrls;
import com.tnkfactory.ad.pub.model.Vdo_iconUrls;
import com.tnkfactory.ad.pub.model.Vdo_iconsVO;
import com.tnkfactory.ad.pub.ui.AdExtras;
import com.tnkfactory.ad.pub.ui.AdClickHandler;
import com.tnkfactory.ad.pub.ui.WebAdView;
import com.tnkfactory.ad.pub.ui.BackgroundImage;
import com.tnkfactory.ad.pub.ui.ErrorMessage;
import com.tnkfactory.ad.pub.ui.PrefsStore;
import com.tnkfactory.ad.pub.ui.StringDecoder;
import com.tnkfactory.ad.pub.ui.UrlResolver;
import com.tnkfactory.framework.vo.ValueObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdResponse {
  public String adKey;
  public int adType;
  public String appId;
  public String backgroundUrl;
  public String bannerJson;
  public String bannerUrl;
  /**
   * Images keyed by string, all BackgroundImage values. Only parse writes it: resource, banner,
   * icon, close, main, background and thumbnail images all go here. The two getters read it.
   */
  public HashMap bitmaps = new HashMap();
  public long cacheTtl;
  public ArrayList<String> clickTrackUrls;
  public String clickUrl;
  public String closeUrl;
  /**
   * Stays null until parse builds a layout config, and stays null when the layout block below is
   * abandoned.
   */
  public JSONObject configJson = null;
  public String ctaText;
  public String ctrlJson;
  public int creativeType;
  public int delay;
  public String description;
  public String errorUrl = null;
  public EvtTrackUrls evtTrackUrls = null;
  public boolean failed;
  public AdExtras adExtras = null;
  public boolean hasIcon;
  public String iconJson;
  public JSONArray iconArray = null;
  public String imageUrl;
  public int imageWidth = 0;
  public int imageHeight = 0;
  public WebAdView webView = null;
  /**
   * Set when the object is constructed, not when parse runs.
   */
  public long loadStartTime = System.currentTimeMillis();
  public int viewHeight = 0;
  public int viewWidth = 0;
  public String linkUrl;

  public int maxCount;
  public int maxTries;
  /**
   * A value of 1 skips the Wi-Fi check at the end of parse. parse forces it to 1 when wifiOnly is
   * 1, or when the check finds a connection.
   */
  public int needWifi;
  public int extraFlag;
  public int wifiOnly;
  public String packageName;
  /**
   * parse replaces a missing or zero value with this same 500.
   */
  public long pollDelay = 500;
  public int position;
  public float ratio;
  public String resourceBaseUrl;
  public String resourceJson;
  public String resultCode;
  public String rewardText;
  public String scale;
  public String server;
  public boolean showClose;
  public boolean skipAllowed;
  /**
   * For adType 4, parse turns a zero value into 30 before storing it in PrefsStore.
   */
  public long retryInterval;
  public String shadowUrl;
  public long timeoutSec;
  /**
   * The 5000 default lasts only until parse, which overwrites it unconditionally from the
   * "ad_timeout" entry.
   */
  public int timeoutMs = 5000;
  public ArrayList trackingUrls;
  public String thumbUrl;
  public String textColor;
  public String title;
  public ArrayList vdoUrls;
  public String vdoJson;
  public String videoBaseUrl;
  /**
   * Filled from the reply and otherwise left unused by the code shown.
   */
  public int vdoSkipTime = 0;
  /**
   * Built-in or server-supplied variant JSON chosen by creativeType; null when it could not be
   * built.
   */
  public JSONObject variantJson = null;
  public ArrayList<String> viewTrackUrls;
  public ArrayList<Vdo_iconsVO> vdoIcons = null;
  public Vdo_iconUrls vdoIconUrls = null;
  public String skipOffset = null;
  /** 요청한 화면 방향 (1 세로, 0 가로) */
  public int orientation = 1;
  /** 전면 광고를 상태바까지 덮어 띄울지 */
  public boolean displayMode = false;
  /** 닫기 버튼을 늦게 보일 때의 지연 (없으면 10초 뒤 보임) */
  public Long closeDelay = null;
  /** 버튼 클릭 방식 (0 클릭, 그 외 탭 제스처) */
  public int clickType = 0;


  /**
   * Returns null when parse stored no image under this key, or when the stored image has no
   * normalImage. The key is the same encoded string parse uses for the backgroundUrl image.
   */
  public final Bitmap getBackgroundBitmap() {
    Bitmap bitmap = null;
    BackgroundImage image =
        (BackgroundImage) this.bitmaps.get(StringDecoder.decode("c77c0895e65f"));
    if (image != null) {
      bitmap = image.normalImage;
    }
    return bitmap;
  }

  /**
   * Same pattern as the background getter, using the key under which parse stores the thumbUrl
   * image.
   */
  public final Bitmap getThumbBitmap() {
    Bitmap bitmap = null;
    BackgroundImage image =
        (BackgroundImage) this.bitmaps.get(StringDecoder.decode("c77c0c97fb5a"));
    if (image != null) {
      bitmap = image.normalImage;
    }
    return bitmap;
  }

  /**
   * Fills this object from one server reply. Each early exit leaves failed set to true and
   * resultCode explaining why. Only a run that reaches the last line clears failed. Later steps
   * depend on fields set by earlier ones: adType, creativeType, ctrlJson, vdoJson, resourceJson,
   * iconJson and needWifi.
   */
  public final void parse(Context context, ValueObject valueObject) {

    // An empty reply is treated the same as "no row matched" and gets the "E2" code, which
    // getError maps to FAIL_NO_AD.
    if (valueObject.size() == 0) {
      this.failed = true;
      this.resultCode = "E2";
      return;
    }
    // Any code other than "S" is kept as-is. getError maps unknown codes to FAIL_SYSTEM.
    this.resultCode = valueObject.getString(StringDecoder.decode("d47d15a9ea55"));
    if (!"S".equals(this.resultCode)) {
      this.failed = true;
      return;
    }
    long currentTimeMillis = System.currentTimeMillis();
    this.title = valueObject.getString(StringDecoder.decode("c47105a9e055"));
    this.description = valueObject
        .getString(StringDecoder.decode("c574029dd6448367"));
    this.appId = valueObject.getString(StringDecoder.decode("d56e13a9fc439d"));
    long loadTime = valueObject
        .getLong(StringDecoder.decode("d56e13a9e4589d67fa6c"));
    this.timeoutMs = valueObject.getInt("ad_timeout");
    this.adKey = valueObject
        .getString(StringDecoder.decode("d6740095ec6e986f"));
    // Runs after adKey is read, because it is the key PrefsStore stores under. The value passed is
    // timeoutMs.
    PrefsStore.getInstance(context).storeCount(this.adKey, this.timeoutMs);
    this.adType = valueObject
        .getInt(StringDecoder.decode("d6740095ec6e8572e37a"));
    this.maxCount = valueObject
        .getInt(StringDecoder.decode("d6740095ec6e8262e97a6d47"));
    this.maxTries = valueObject
        .getInt(StringDecoder.decode("c776089be8459864fd"));
    // Absent means 1, so the close button is shown by default. Any value other than 1 hides it.
    this.showClose = valueObject
        .getInt(StringDecoder.decode("c06d0d9afa52836ef671"), 1) == 1;
    this.delay = valueObject
        .getInt(StringDecoder.decode("c479029dd65a9472"), 0);

    this.pollDelay = valueObject.getLong(
        StringDecoder.decode("c5740895e26e956eff7e7d"), 0L);
    // Both absent (default 0) and an explicit 0 end up as 500.
    if (this.pollDelay == 0L) {
      this.pollDelay = 500L;
    }

    this.retryInterval = valueObject.getInt(
        StringDecoder.decode("d47d10a9e7429468"));
    this.timeoutSec = valueObject.getInt(
        StringDecoder.decode("d5700e81d65f826ef0"));

    this.needWifi = valueObject.getInt(
        StringDecoder.decode("d07c0ea9fa459079e7"), 1);

    this.extraFlag = valueObject.getInt(
        StringDecoder.decode("d07c0ea9e444856e"), 0);

    this.wifiOnly = valueObject.getInt(
        StringDecoder.decode("d07c0ea9fb54866ae17b"), 0);
    // wifiOnly = 1 makes needWifi 1, which later skips the connection check and keeps hasIcon as
    // the row set it.
    if (this.wifiOnly == 1)
      this.needWifi = 1;

    // Example: adType 4 with the field absent or 0 gives a retryInterval of 30. Other ad types
    // keep 0.
    if ((this.adType == 4) && (this.retryInterval == 0L)) {
      this.retryInterval = 30L;
    }
    this.skipAllowed = (valueObject.getInt(
        StringDecoder.decode("c47613a9ea5d9260cc7d704d"), 0) == 1);

    this.position = valueObject.getInt(
        StringDecoder.decode("c5740895e26e8572e37a"), 0);

    this.ctrlJson = valueObject.getString(StringDecoder.decode("d6740095ec6e9d6aea707157"));
    this.resourceJson = valueObject.getString(StringDecoder.decode("d6740095ec6e9078e07a7050"));
    this.vdoSkipTime = valueObject.getInt(StringDecoder.decode("c77c0ca9e55e906f"));
    // Runs after the adType 4 default, so in that case 30 is stored rather than 0.
    PrefsStore.getInstance(context).storeValue(adKey, retryInterval);

    ValueObject adRow = null;
    // Index 0 is never treated as an ad row; candidates are rows 1 to size-1. A reply with a
    // single row therefore falls through to "E2".
    if (valueObject.size() >= 2) {
      for (int i = 1; i < valueObject.size(); i++) {
        ValueObject candidateRow = valueObject.getRowAsVo(i);
        // A row is dropped when its flag equals "N" (an absent flag counts as "Y") and
        // AdClickHandler.matches returns true for the row's value under the next key.
        if ("N".equals(candidateRow.getString(StringDecoder.decode("cf761282d6489f"), "Y"))) {
          if (AdClickHandler.matches(context, candidateRow.getString(StringDecoder.decode("c76811a9f95a96"))))
            continue;
        }
        // A row is also dropped when matchesTarget rejects its four string fields and two int
        // fields. Both ints default to 0.
        if (!AdClickHandler.matchesTarget(context, candidateRow.getString(StringDecoder.decode("c7681185d65f9e7f")), candidateRow.getString(StringDecoder.decode("c7681185d65e833a")), candidateRow.getString(StringDecoder.decode("c7681185d65e8339")), candidateRow.getString(StringDecoder.decode("c7681185d6509f6f")), candidateRow.getInt(StringDecoder.decode("c96a50a9ea5f85"), 0), candidateRow.getInt(StringDecoder.decode("c96a53a9ea5f85"), 0))) {
          continue;
        }
        // The first row that survives both checks wins, and later rows are never looked at.
        adRow = candidateRow;
        break;
      }
    }

    if ((adRow == null) || (adRow.size() == 0)) {
      this.failed = true;
      this.resultCode = "E2";
      return;
    }

    this.packageName = adRow.getString(StringDecoder.decode("c77c17a9e055"));

    String clsid = adRow.getString(StringDecoder.decode("c76811a9f95a96"));

    this.creativeType = adRow.getInt(StringDecoder.decode("c77c3e82f04194"));

    // Defaults to 3600 when absent.
    this.cacheTtl = adRow.getLong(StringDecoder.decode("d0790d9fed6e826ef0"), 3600L);

    this.clickUrl = adRow.getString(StringDecoder.decode("c77c17a9fc439d"));

    this.linkUrl = adRow.getString(StringDecoder.decode("c77c0c"));

    // server is read only when linkUrl is present, with a fixed default. Without linkUrl it stays
    // null.
    if (this.linkUrl != null) {
      this.server = adRow.getString(StringDecoder.decode("c77c0ca9ed5e9c6afa71"), "https://server.example");
    }
    this.imageUrl = adRow.getString(StringDecoder.decode("cf7506a9fc439d"));

    this.backgroundUrl = adRow.getString(StringDecoder.decode("cf7b0e98d6448367"));

    this.closeUrl = adRow.getString(StringDecoder.decode("c77c3e82e0459d6e"));

    this.shadowUrl = adRow.getString(StringDecoder.decode("c77c3e92ec4292"));

    this.textColor = adRow.getString(StringDecoder.decode("c77c3e92ec429239"));

    this.ratio = adRow.getFloat(StringDecoder.decode("c77c3e84e8459865f4"));

    this.scale = adRow.getString(StringDecoder.decode("c26f0fa9ea5f85"));

    this.resourceBaseUrl  = adRow.getString(StringDecoder.decode("d07c0ea9fc439d"));

    adRow.getInt(StringDecoder.decode("d07c0ea9fa5a987b"));

    // Absent means 1, so true. Later steps may still turn it off: a failed Wi-Fi check, or an
    // empty download result.
    this.hasIcon = (adRow.getInt(StringDecoder.decode("d07c0ea9ea509263f6"), 1) == 1);

    this.bannerUrl = adRow.getString(StringDecoder.decode("df771482fc539454fa7b"));

    this.rewardText = adRow.getString(StringDecoder.decode("c77c17a9e75c"));

    adRow.getString(StringDecoder.decode("c77c17a9e55e9664"));
    this.ctaText = adRow.getString(StringDecoder.decode("c56c00a9e550936eff"));

    this.thumbUrl = adRow.getString(StringDecoder.decode("c77c0c97fb5aae7ee173"));

    this.videoBaseUrl = adRow.getString(StringDecoder.decode("d6770d9fea48ae7ee173"));

    // The video URL value can be a String, String[], List or Object[], and each becomes a list of
    // strings. Example: a List [a, 5] becomes ["a", "5"] through String.valueOf. Any other type,
    // including null, leaves vdoUrls null.
    Object obj = adRow.get(StringDecoder.decode("cf7511a9fd439068f840715132ea"));
    skipOffset = adRow.getString("vdo_skip_offset");
    errorUrl = adRow.getString("vdo_error_url");
    String vdoDur = adRow.getString("vdo_duration");

    if ((obj instanceof String)) {
      this.vdoUrls = new ArrayList();
      this.vdoUrls.add(obj.toString());
    } else if ((obj instanceof String[])) {
      this.vdoUrls = new ArrayList();
      for (String str : (String[]) obj) {
        this.vdoUrls.add(str);
      }

    } else if ((obj instanceof List)) {
      this.vdoUrls = new ArrayList();
      for (Object item : (List) obj) {
        this.vdoUrls.add(String.valueOf(item));
      }
    } else {
      if ((obj instanceof Object[])) {
        this.vdoUrls = new ArrayList();
        for (Object item : (Object[]) obj) {
          this.vdoUrls.add(String.valueOf(item));
        }
      } else {
        this.vdoUrls = null;
      }
    }

    // Same normalisation as vdoUrls, producing trackingUrls. A missing or unexpected value gives
    // null.
    Object imgUrlObj = adRow.get(StringDecoder.decode("c574029dd645836af0745b562cf526"));
    if ((imgUrlObj instanceof String)) {
      this.trackingUrls = new ArrayList();
      this.trackingUrls.add(imgUrlObj.toString());
    } else if ((imgUrlObj instanceof String[])) {
      this.trackingUrls = new ArrayList();
      for (String str : (String[]) imgUrlObj) {
        this.trackingUrls.add(str);
      }

    } else if ((imgUrlObj instanceof List)) {
      this.trackingUrls = new ArrayList();
      for (Object item : (List) imgUrlObj) {
        this.trackingUrls.add(String.valueOf(item));
      }
    } else {
      if ((imgUrlObj instanceof Object[])) {
        this.trackingUrls = new ArrayList();
        for (Object item : (Object[]) imgUrlObj) {
          this.trackingUrls.add(String.valueOf(item));
        }
      } else {
        this.trackingUrls = null;
      }

    }

    vdoJson = adRow.getString(StringDecoder.decode("c77c3e9ae8489e7ee7"));
    bannerJson = adRow.getString(StringDecoder.decode("c77c3e97fa42947fe0"));
    iconJson = adRow.getString(StringDecoder.decode("c77c3e86e85694"));

    // This value must be a ValueObject or null, because the cast is outside any try.
    ValueObject vo = (ValueObject) adRow.get("evt_track_urls");
    if (vo != null) {
      this.evtTrackUrls = new EvtTrackUrls();
      try {
        // Each element is a Map. Each key other than the two icon tracking keys is passed to
        // EvtTrackUrls as add + key with a String argument; for example, a key "x" calls
        // addx(String). getMethod throws when no such method exists, and invoke throws when the
        // value is not a String. Either throw lands in the inner catch and skips the remaining
        // keys of that map only.
        for (Iterator iter = vo.iterator(); iter.hasNext(); ) {
          Map map = (Map) iter.next();
          Set set = map.keySet();
          try {
            for (Iterator keyIter = set.iterator(); keyIter.hasNext(); ) {
              String key = (String) keyIter.next();
              if (key.equals("icon_click_tracking_url")
                  || key.equals("icon_view_tracking_url"))
                continue;
              Method mtd = EvtTrackUrls.class.getMethod("add" + key,
                  String.class);

              if (mtd != null) {
                mtd.invoke(this.evtTrackUrls, map.get(key));
              }
            }
          } catch (Exception ignored) {
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Each icon entry is cast to HashMap and parsed into its own Vdo_iconsVO, in the same order as
    // in the reply.
    ValueObject voIcon = (ValueObject) adRow.get("vdo_icons");
    if (voIcon != null) {
      this.vdoIcons = new ArrayList<Vdo_iconsVO>();
      for (int i = 0; i < voIcon.size(); i++) {
        Vdo_iconsVO voDO = new Vdo_iconsVO();
        voDO.parser((HashMap) voIcon.get(i));
        vdoIcons.add(voDO);
      }
    }


    if (voIcon != null) {
      this.vdoIconUrls = new Vdo_iconUrls();
      try {
        // Uses the same reflective add + key dispatch as the event tracking URLs, this time into
        // Vdo_iconUrls, with the same rule of skipping the rest of a map when a key fails.
        for (Iterator iter = voIcon.iterator(); iter.hasNext(); ) {
          Map map = (Map) iter.next();
          Set set = map.keySet();
          try {
            for (Iterator keyIter = set.iterator(); keyIter.hasNext(); ) {
              String key = (String) keyIter.next();
              if (key.equals("icon_click_tracking_url")
                  || key.equals("icon_view_tracking_url"))
                continue;
              Method mtd = Vdo_iconUrls.class.getMethod("add" + key,
                  String.class);

              if (mtd != null) {
                mtd.invoke(this.vdoIconUrls, map.get(key));
              }
            }

          } catch (Exception ignored) {
          }

        }

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // The icon click tracking value is looked up on the icon collection itself and normalised like
    // vdoUrls. Unlike vdoUrls, an unexpected type leaves clickTrackUrls unchanged instead of
    // setting it to null.
    if ((voIcon != null) && (voIcon.size() != 0)) {
      Object imgClickUrl = voIcon
          .get("icon_click_tracking_url");
      if ((imgClickUrl instanceof String)) {
        this.clickTrackUrls = new ArrayList();
        this.clickTrackUrls.add(imgClickUrl.toString());
      } else if ((imgClickUrl instanceof String[])) {
        this.clickTrackUrls = new ArrayList();
        for (String str : (String[]) imgClickUrl) {
          this.clickTrackUrls.add(str);
        }

      } else if ((imgClickUrl instanceof List)) {
        this.clickTrackUrls = new ArrayList();
        for (Object item : (List) imgClickUrl) {
          this.clickTrackUrls.add(String.valueOf(item));
        }
      } else {
        if ((imgClickUrl instanceof Object[])) {
          this.clickTrackUrls = new ArrayList();
          for (Object item : (Object[]) imgClickUrl) {
            this.clickTrackUrls.add(String.valueOf(item));
          }
        }
      }

    }

    if ((voIcon != null) && (voIcon.size() != 0)) {
      // Reuses obj, which is safe because the video URLs were already copied into vdoUrls. An
      // unexpected type leaves viewTrackUrls unchanged.
      obj = voIcon.get("icon_view_tracking_url");
      if ((obj instanceof String)) {
        this.viewTrackUrls = new ArrayList();
        this.viewTrackUrls.add(obj.toString());
      } else if ((obj instanceof String[])) {
        this.viewTrackUrls = new ArrayList();
        for (String str : (String[]) obj) {
          this.viewTrackUrls.add(str);
        }

      } else if ((obj instanceof List)) {
        this.viewTrackUrls = new ArrayList();
        for (Object item : (List) obj) {
          this.viewTrackUrls.add(String.valueOf(item));
        }
      } else {
        if ((obj instanceof Object[])) {
          this.viewTrackUrls = new ArrayList();
          for (Object item : (Object[]) obj) {
            this.viewTrackUrls.add(String.valueOf(item));
          }
        }
      }

    }

    // Built from the chosen row only, not from the top-level reply.
    this.adExtras = new AdExtras(adRow);

    // A parse error is logged and leaves iconArray null. The icon count below then becomes 0, so
    // banner images get no per-icon copies and no icon images are loaded.
    if ((this.iconJson != null) && (this.iconJson.length() > 0)) {
      try {
        this.iconArray = new JSONArray(this.iconJson);
      } catch (Exception e) {
        Logger.e(ErrorMessage.builderOf("error #a005 : ").append(e.toString()).toString());
      }
    }

    // A missing or unparsable layout configuration skips loading of all the resources below.
    resources:
    {
      try {
        JSONObject config;
        // A server-supplied ctrlJson always wins. Otherwise a built-in config is chosen by adType:
        // 0, 1, or 4 and 5 sharing one. Any other adType leaves s null and ends the whole
        // resources block.
        if (this.ctrlJson == null) {
          String s = null;
          switch (this.adType) {
            case 0:
              s = "dd3a0892ab0bd36ce67660467cb577a493ca065b7e07c4880958a26a5da9e43b3d41cb54eede58fa0f34860faf570a066ccaaa8dc7b40d1c4edf06fa5d5e88663a29b6be447cbada0809bb1c74f9b4983f66c31ac516274562b217f825453e4b8e925f11b91c41dc354553ea7835ac78c92052b9ac65d574b49f977f534a42193fb0f27258b8e63d0fca650e8308afe83f4b1a7e39a1b32e02c2b2573f75eb480bce83317ebd34771acc1758916ef8c07438d2401437580dc0dd7f43710f395b0dfa6f3e37b4e627c62152713691bdfd17d1a0f3624bb7c0da41a277fc03fab3d53796f985ec5bae223bb0e89ff8798fa124828cc4118fa632abe7649e58782476ccea82740dcb5ac1d80d2d32a53b82c030ef42fad46f960c84ce2825aadb7615a61a4ce854183da2ec379a0ddf3c314115c60014e8293b";
              break;
            case 1:
              s = "dd3a0892ab0bd36ce67660467cb577a493ca065b7e07c4880958a26a5da9e43b3d41cb54eede58fa0f34860faf570a066ccaaa8dc7b40d1c4edf06fa5d5e88663a29b6be447cbada0809bb1c74f9b4983f66c31ac516274562b217f825453e4b8e925f11b91c41dc354553ea7835ac78cc3c5ce9bf70c872f9879c625d1c530433e6ea6a22c2e83359db7802a834a3eb3c564a6621b3fb3002c2b2573f75eb0c05c0d52063b11f5b00df081f8976e8c2202c804e1a775d35edc065587b49215314f42f3b0f98e121db255c362e89afb509d1a0f3624bb7c0905cf763ae0df4f3d00faaf586ef46fe3a23a2a081f82f8fa124828cd61f81e53faee96dd24060742894bc8c7a42c749d4d60a612abd299eda65af0abd9c2e8a58d6ce3a74e5986913e54c18e64c4872f4e43b80468a70701758d60959e611645508a3";
              break;
            case 4:
            case 5:
              s = "dd3a0892ab0bd36ce67660467cb577a493ca065b7e07c4880958a26a5da9e43b3d41cb54eede58fa0f34860faf570a066ccaaa8dc7b40d1c4edf06fa5d5e88663a29b6be447cbaab0e";
              break;
          }
          String decoded = s != null ? StringDecoder.decode(s) : null;
          if (decoded == null) {
            break resources;
          }
          config = new JSONObject(decoded);
        } else {
          config = new JSONObject(this.ctrlJson);
        }
        this.configJson = config;
      } catch (Exception e) {
        Logger.e(ErrorMessage.builderOf("error #a002 : ").append(e.toString()).toString());
        break resources;
      }

      try {
        JSONObject variant;
        // A server-supplied vdoJson wins. Otherwise creativeType picks a built-in variant. For
        // creative types 1, 3, 4 and 6, adType 0 or 1 picks a different built-in string;
        // creativeType 5 has a single one. Any other creativeType ends the block.
        if (this.vdoJson == null) {
          String s = null;
          switch (this.creativeType) {
            case 1:
              s = "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c359a18564e40f71c059ec050c4b389ca68ed2f1441c168405fc1e08cf286160f5e9513db39f1c45f04274a0fa893f618e148c5c270024e454aa210369089e8c0949f4061a80721000ac6530ef25982e5ce9ba78d86ffe879c71400e431169beea2261eea37059952c56fe0aaced37571a7e39e3e73c4688f6423a72e10f05d6c67824a808701ad91c58916ea69f7727d2116b28";
              if (this.adType == 1 || this.adType == 0) {
                s = "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c359a18564e40f71c059ec050c4b389ca68ed2f1441c168405fc1e08cf286160f5e9513db39f1c45f04274a0fa893f618e148c5c270024e454aa210369089e8c0949f4061a80721000ac6530ef25982e5ce9ba78d86ffe879c71430e431169beea2261eea37059952c56fe0aaced37571a7e39fde72a4688f6423a72e10f05d6c67824a808701ad91c58916ea69f7727d2116b28";
              }
              break;
            case 4:
              s = "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c358b8896fa3017f9654e5104b5320c9aa8191eb0d4518cf12bd4546cb6e3631aba01272e5820a5bb75a6ce1ff8d3d6dc94b8c05720024b206aa7a45355988970949f40002847e5d18b43d71ac23916517a5ef2b9e69bad1847f534d440027f7ea6a31b6e87e18db7415b249faa63c565f2b39ec9635";
              if (this.adType == 1 || this.adType == 0) {
                s = "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c358b8896fa3017f9654e5104b5320c9aa8191eb0d4518cf12bd4546cb6e3631aba01272e5820a5bb75a6ce1ff8d3d6dc94b8c05720024b206aa7a45365988970949f40002847e5d18b43d71ac23916517a5ef2b9e77bac7847f534d440027f7ea6a31b6e87e18db7415b249faa63c565f2b39ec9635";
              }
              break;
            case 5:
              s = "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c35dbe856ae50f71c059ec050c4b389ca291d2ff451c478a0dbd160088307931bda6512cacd45f09a60126a6b4da7e63c108c742274562b107ec340f2653ced51b01a6504fd265534ee7637fb473d12e11a7a476d239ac87ca7f131c0b4338f1a93c65b8f02e578d7c19a802afea72031a2874f6a46a19f9a9";
              break;
            case 3:
              s = "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c346a58066ee0f71c059ec050c4b389cb98ad7f34e1c478a0dbd160088307931bda6512cacd45f09a60126a6b4da7e63c108c742274562b107ec340f2653ced61b01a6504fd265534ee7637fb473d12e11a7a476d239ac87d47f051c0b4338f1a93c65b8f02e578d7c19a802afea72031a2874f6a46a19f9a9";
              if (this.adType == 1 || this.adType == 0) {
                s = "dd3a158ff954d331b173655a31ec21f2c698011e1b46c7851f45f5245db5be3e33189700fcd433a3017f8145fc190d4b38e5b4c1daf2030418c712e91600cf65797cfbbf492ea2d44909a41132a6f9c22126d74bc943275362a70ae123086a4bc0c55f1ca61741ca355b57ef6b38ac6edf7b19afb9799e21a4958a71035f530824b0f2612cb8b97c1ac37858e65aeca63155512375b3f16a0888a0137531e00b558b9e3a24f3493543d202569a7cae803c79c00846790f709e9069417c5d5c1b4ead633d4afdb06dcd3a152e20c8afec1595fcb76549a5cf821ca325f20daca8c20dd7accbf74cf46c3bacb28ef72dcbf9368891d7118faf3babe762c84060676a94eada3318de77c5de0f607aa5318cc62cf908abd679dc5ac0c02674bddf6204db5314be135b64f4b460905fc73270591fcd1169e10d364d77e4322cf7a0496b7757565cefae8b2984a164353aad65a1b5999b7d4bfe4a762255455d530978d4ec4473cb68efd994d94ff88dadcf81d97878b330ef821831e0b1d74f855986c26fdef35efb013a70e05fdae865399faa296e6389e83deddb4657b3b4fdaaaa209fbbfe9be6ca745843301d2c42ebfd8db60e70687c0dcfab88da150416deb889ae6a1e953a9ec19b7346e0cd089f67b18dc3139e89ae9ed93188902d7ecc069d03676529ae9ee0f4297e59ac7f19252290211bb0743bf4cb2efe354cf3b7bb4c44a824e80bc0f854d6e72cf94f030d8966609842597077826991d816e010824da8d9a05a7daae5342e5b7bed8833932d32c53d5b85d33ccac3b33ca5d4a2e7c280ec7be03ef8c8f09632d786a6fbdf62134fcddea73b58926d0871612a1bbd03d1ce6e85082d6a7ea4e25f52506f63bb18e2255d0a3555af646a66be61a140d5347d82498856db8415b439200ac19a2e7d5e48b3305284d9b7aaeefb2b39b91df0708dbc0cc566019d362dad658d7fb868767060c520a8cf4f3cc823c625dd1024ea5acdb07d8a400daef4a9c5b51c1250e610c552e126ee9bc831d3e3513b820e3adf28c49cb363ac2bf72d4fc01295fa02c2f36a008a4aa3e5254281d6987ebc918347256afffbc9f610feb790d7a20b4223f66824214a7ac945bfa24b49a5943dfc9978432c4f5644080575c26a2a5d49e45214800cca81f7b41c544b955d7b2a9c77fceb6257c528fa04939d21c008";
              }
              break;
            case 6:
              s = "dd3a158ff954d331b173655a31ec21f2c69800112d49cccb4a6cac3c16e1e4627749c349a39177f44f38c001b7011019679cf5c1caf9544a4fc413bd0248d1283234fbf1123fa39b1259b95a7ae1e2992c6f8e53824e680827a34ca462106d0d988f095ff4435394671016ac7e3cfa2b922e4afae133dd77ffc2c8714b1c554d3fb0e47273f9ab731e8d274bf049a1e72450572a39abe9240bc3bb13244ef0";
              if (this.adType == 1 || this.adType == 0) {
                s = "dd3a158ff954d331b173655a31ec21f2c698011e1b46c7851f45f5245db5be3e33189700fcd433a3017f8145fc190d4b38e5b4c1daf2030418c712e61011de7f3935fbe7122abe861609e85a2face3942968c94b8c05720d29b206aa7a563459c0c55904a21b0cd22d0214bb3a6fbb6edf6d1ca2aa7f9e21b4c6842e5d4505082fb0f27261fea37c14c13f56fe1fb9f4351b026672fcaa2f0186f8132e7ae91e4fcecd6636e5497612c21b158976fbdc323b930d5a301d68839e284c7944640703e22f3544b3b0798b2756216bdae3a74b95f7a5605dfd97c614b62bef1fbca19e58d7bacbe045e56846f2ff8cf02d9dab368ad8961fd0eb25e0e96e9e5878373ecca1da3a05880484c51a7f6da5318c8231e71aef9c3dcd55c2966274f3972b5ca64818ad11112af4bf69c403c76a37550eea0659f91b340a6ffc2036b3ea0d7f7856584e92edcf7fdbfb710e20a770aab58f9b2d1ff35d3a2c4d134a0709058cb753648824a4cfcfd757bbdde68598e76579f864efd95e68afef8909d957d29e62c9b14df147387ee9518de86b2fdce6627b7ecfb77fb7d54818a6bfeaa6e63887edabcfa3d83c0a186c493c5ae5f690e352707d351f8aaa98da150b4596fe98b87148e67b85d4846446e0cd4c8279a3c989578f86acc89d31c6d86426b11d9110652f67ae95fba2757e01eb6508162e886f4ee03765bf9839f67106b7b6af4b54e37cb35d9fb119a5b628e258465ec5756cde034b3825cc3999c74df01ac45ce080e1483ff3eb7f2d0b20b98023897b69d62855d3c72ddd86e070e59bf4a29d8abe7bf732ed8da5ce228590b4ec922a184f8898e46d139467493f226a1bf755849c66c640686165f2ac120e422731ff4da770051a6743bf613e72ec6faf03d72c7d8a498856db8555b578670a80d9287f4f52ce691fda86a1f8f8e93773ef1fe63ad9ea0ed366019d232ba178bd62f3283131368e72fb89133c9064ca34fa0714f541c6fe228a4a57aab0e381b11d2b55ab508854a664b8f4c33ecfb6433997593797689ed6f727fb64bb160e9616d5e40291b52a188409a5ef1b538598db2eead2d1127f36bba294af40fda090c5ad044067ac7d26674a68d019e6ac005fe6da76f2df2f137206150443166290352a0b47ef1d59c51a8bccb9a6570a0ed15d206bda2ef7f56241c536f41795d07ea744956519196390346a85bf8973c8651a598390d2b111fb0c6d4953c4105a7a8f753ca8f81c4f0a3582f318e0";
              }
              break;
          }
          String decoded = s != null ? StringDecoder.decode(s) : null;
          if (decoded == null) {
            break resources;
          }
          variant = new JSONObject(decoded);
        } else {
          variant = new JSONObject(this.vdoJson);
        }
        this.variantJson = variant;
      } catch (Exception e) {
        Logger.e(ErrorMessage.builderOf("error #a004 : ").append(e.toString()).toString());
        break resources;
      }

      try {
        // Each non-empty string value becomes an image stored under its own key. If an exception
        // is thrown partway through, the entries already added stay, the rest are skipped, and
        // a001 is logged.
        if ((resourceJson != null) && (resourceJson.length() > 0)) {
          JSONObject object = new JSONObject(this.resourceJson);
          Iterator keyIter = object.keys();
          while (keyIter.hasNext()) {
            String key = keyIter.next().toString();
            String value = object.optString(key);
            if (value.length() > 0) {
              bitmaps.put(key, new BackgroundImage(context, value));
            }
          }
        }
      } catch (Exception e) {
        Logger.e(ErrorMessage.builderOf("error #a001 : ").append(e.toString()).toString());
      }

      int iconCount = this.iconArray != null ? this.iconArray.length() : 0;
      try {
        // Each banner image is stored under its key and also under key_0 to key_(n-1), one copy
        // per icon. Example: key "bg" with 2 icons stores one shared image under "bg", "bg_0" and
        // "bg_1".
        if ((bannerJson != null) && (bannerJson.length() > 0)) {
          JSONObject object= new JSONObject(bannerJson);
          Iterator keyIter =object.keys();
          while (keyIter.hasNext()) {
            String key = keyIter.next().toString();
            String value = object.optString(key);
            if (value.length() > 0) {
              BackgroundImage image = new BackgroundImage(context, value);
              bitmaps.put(key, image);
              for (int iconIndex = 0; iconIndex < iconCount; iconIndex++) {
                bitmaps.put(key + "_" + iconIndex, image);
              }
            }
          }
        }
      } catch (Exception e) {
        Logger.e(ErrorMessage.builderOf("error #a003 : ").append(e.toString()).toString());
      }
      BackgroundImage image;
      // Icon entries that are not objects are skipped. optString returns an empty string for an
      // absent field, so icons without a URL are skipped too. The rest are stored under the
      // decoded field name plus "_" plus the icon index.
      for (int i = 0; i < iconCount; i++) {
        JSONObject iconObj = this.iconArray.optJSONObject(i);
        if (iconObj != null) {
          String url = iconObj.optString(StringDecoder.decode("d6710c97ee54"));
          if (url.length() > 0) {
            bitmaps.put(StringDecoder.decode("d6710c97ee54") + "_" + i, new BackgroundImage(context, url));
          }
        }
      }

      // Every key containing "close" whose image is missing or failed to load gets a bitmap drawn
      // from the built-in close drawable at its intrinsic size. Replacing the value of an existing
      // key does not structurally change the HashMap, so iterating keySet here does not throw.
      Iterator keyIter = bitmaps.keySet().iterator();
      while (keyIter.hasNext()) {
        String key = keyIter.next().toString();
        if (!key.contains("close")) {
          continue;
        }

        image = (BackgroundImage) bitmaps.get(key);
        if ((image == null) || (image.normalImage == null)) {
          Drawable d = context.getResources().getDrawable(R.drawable.btn_close_shape);
          Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
          Canvas cs = new Canvas(b);
          d.setBounds(0, 0, cs.getWidth(), cs.getHeight());
          d.draw(cs);

          image = new BackgroundImage(b);
          bitmaps.put(key, image);
        }
      }
    }

    BackgroundImage image;
    // These loads happen whether or not the resources block finished. Only a main image that fails
    // to load aborts parse, with "C1" (FAIL_NO_IMAGE); a failed background or thumbnail image does
    // not.
    if ((this.imageUrl != null) && (this.imageUrl.length() > 0)) {
      image = new BackgroundImage(context, this.imageUrl);
      if (image.normalImage == null) {
        this.failed = true;
        this.resultCode = "C1";
        return;
      }
      // The same image object is stored under two keys.
      this.bitmaps.put(StringDecoder.decode("c77c089be85694"), image);
      this.bitmaps.put(StringDecoder.decode("c77c089be8569439"), image);

      if (image.normalImage != null) {
        this.imageWidth = image.normalImage.getWidth();
        this.imageHeight = image.normalImage.getHeight();
      }
    }

    // Stored under two keys. The first is the key getBackgroundBitmap reads.
    if ((this.backgroundUrl != null) && (this.backgroundUrl.length() > 0)) {
      image = new BackgroundImage(context, this.backgroundUrl);
      this.bitmaps.put(StringDecoder.decode("c77c0895e65f"), image);
      this.bitmaps.put(StringDecoder.decode("c77c0895e65fc3"), image);
    }

    if ((this.thumbUrl != null) && (this.thumbUrl.length() > 0)) {
      // Stored under the key getThumbBitmap reads.
      this.bitmaps.put(StringDecoder.decode("c77c0c97fb5a"), new BackgroundImage(context, this.thumbUrl));
    }

    // Runs only when needWifi is not already 1. A connection with a nonzero IP sets needWifi to 1.
    // No connection info, an IP of 0, or any exception turns hasIcon off; the exception case also
    // logs f006.
    if (this.needWifi != 1)
      try {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if ((wifiInfo != null) && (wifiInfo.getIpAddress() != 0))
          this.needWifi = 1;
        else
          this.hasIcon = false;
      } catch (Exception e) {
        Logger.e(ErrorMessage.builderOf("error #f006 : ").append(e.toString()).toString());
        this.hasIcon = false;
      }
    String url;
    // Only when hasIcon survived and resourceBaseUrl is set does UrlResolver.downloadFile run. A
    // null result fails parse with "C1". An empty result turns hasIcon off and keeps the old URL.
    // Any other result replaces resourceBaseUrl.
    if (this.hasIcon) {
      url = this.resourceBaseUrl;
      if (url != null) {
        url = UrlResolver.downloadFile(context, url);
        if (url == null) {
          this.failed = true;
          this.resultCode = "C1";
          return;
        }

        if (url.equals("")) {
          this.hasIcon = false;
        } else {
          this.resourceBaseUrl = url;
        }
      }

    }

    // Reached only on success; resultCode still holds "S" from the reply.
    this.failed = false;
  }

  /**
   * Maps the code left by parse: "S" gives NO_ERROR, the "C1" and "E1" to "E4" codes give their
   * specific errors, and anything else gives FAIL_SYSTEM. It must be called after parse, because
   * switching on a null resultCode throws NullPointerException.
   */
  public final AdError getError() {
    String code = this.resultCode;
    AdError adError;
    switch (code) {
      case "C1": {
        adError = AdError.FAIL_NO_IMAGE;
        break;
      }
      case "E1": {
        adError = AdError.FAIL_INCORRECT_PLACEMENT;
        break;
      }
      case "E2": {
        adError = AdError.FAIL_NO_AD;
        break;
      }
      case "E3": {
        adError = AdError.FAIL_SCREEN_ORIENTATION;
        break;
      }
      case "E4": {
        adError = AdError.FAIL_TEST_DEVICE_NOT_REGISTERED;
        break;
      }
      case "S":
        adError = AdError.NO_ERROR;
        break;
      default:
        adError = AdError.FAIL_SYSTEM;
        break;
    }

    return adError;
  }
}
