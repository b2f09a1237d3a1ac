package cn.briletia.gumpert.advertisment.model.bean;

import android.graphics.Point;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One 卫星链接 ad, as the server answers it. A plain Java bean: Kotlin callers read both property
 * forms (imageUrl, image_url) and the getters.
 */
public class SatelLinkAd implements Serializable {
    private int id;
    private int feed_position;
    private int ad_style;
    private int ad_type;
    private int is_show_icon;
    /**
     * Strings and lists start empty, so a field never filled reads as empty rather than null.
     */
    private String title = "";
    private String desc = "";
    private String ad_source_mark = "";
    private String image_url = "";
    private List<String> image_urls = new ArrayList<>();
    private String h5_src = "";
    private String video_url = "";
    private String target_url = "";
    private List<String> end_urls = new ArrayList<>();
    /**
     * These transient fields are this app's own state: Java serialization and Gson both skip them,
     * so the answer never sets them.
     */
    private transient boolean replay;
    private transient boolean feedAdd;
    /**
     * android.graphics.Point is not Serializable, so these must stay transient.
     */
    private transient Point downPoint, upPoint;

    public int getId() {
        return id;
    }

    /** The 1-based place of the ad in a feed. */
    public int getFeed_position() {
        return feed_position;
    }

    public int getAd_style() {
        return ad_style;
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
     * Same value as getImage_url; gives Kotlin the imageUrl name.
     */
    public String getImageUrl() {
        return image_url;
    }

    public List<String> getImage_urls() {
        return image_urls;
    }

    public String getH5_src() {
        return h5_src;
    }

    public String getVideo_url() {
        return video_url;
    }

    /** The page the ad's click opens. */
    public String getTarget_url() {
        return target_url;
    }

    /** Whether the video ad has pages to show when it ends. */
    public boolean is_end_urls() {
        // False for a missing or empty list.
        return end_urls != null && !end_urls.isEmpty();
    }

    public boolean is_replay() {
        return replay;
    }

    public void set_replay(boolean replay) {
        this.replay = replay;
    }

    /** Whether the ad was already put in the feed. */
    public boolean isFeedAdd() {
        return feedAdd;
    }

    public void setFeedAdd(boolean feedAdd) {
        this.feedAdd = feedAdd;
    }

    /** Where the click went down and up, for the click report. */
    public void setPoint(Point down, Point up) {
        downPoint = down;
        upPoint = up;
    }

    /**
     * Null until setPoint, and after the ad is deserialized.
     */
    public Point getDownPoint() {
        return downPoint;
    }

    public Point getUpPoint() {
        return upPoint;
    }
}
