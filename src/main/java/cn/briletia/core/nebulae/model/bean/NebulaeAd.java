package cn.briletia.core.nebulae.model.bean;

import android.graphics.Point;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One of the platform's own ads, as sdk/ad answers it. A plain Java bean: Kotlin callers read both
 * the property forms (imageUrl, image_url) and the getters.
 */
public class NebulaeAd implements Serializable {
    private String ad_style = "";
    /**
     * The JSON key is_video_ad fills video_ad; the getter keeps the JSON name.
     */
    @SerializedName("is_video_ad")
    private int video_ad;
    private int ad_type;
    private int is_show_icon;
    private String title = "";
    private String desc = "";
    private String ad_source_mark = "";
    private String image_url = "";
    private List<String> image_urls = new ArrayList<>();
    private String video_url = "";
    private String target_url = "";
    /**
     * transient: Java serialization and Gson both skip these, so a copied or parsed ad has null
     * points.
     */
    private transient Point downPoint, upPoint, downAdPoint, upAdPoint;

    public String getAd_style() {
        return ad_style;
    }

    public int getIs_video_ad() {
        return video_ad;
    }

    public int getAd_type() {
        return ad_type;
    }

    public int getIs_show_icon() {
        return is_show_icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getAd_source_mark() {
        return ad_source_mark;
    }

    public String getImage_url() {
        return image_url;
    }

    /**
     * Same field as getImage_url, for callers that use camel case.
     */
    public String getImageUrl() {
        return image_url;
    }

    public List<String> getImage_urls() {
        return image_urls;
    }

    public String getVideo_url() {
        return video_url;
    }

    /** The landing page an ad click opens. */
    public String getTarget_url() {
        return target_url;
    }

    /** Where the click went down and up, on the screen and in the ad, for the click report. */
    public void setPoint(Point down, Point up, Point downAd, Point upAd) {
        downPoint = down;
        upPoint = up;
        downAdPoint = downAd;
        upAdPoint = upAd;
    }
}
