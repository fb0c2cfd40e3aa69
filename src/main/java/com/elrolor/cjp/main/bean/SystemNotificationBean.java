/*
 * One system notification, both as an xUtils database row and as the model the screens read. The
 * option column holds JSON text. getOptionObject parses that text with Gson the first time it is
 * asked for and caches the result in a field that is not stored.
 */
package com.elrolor.cjp.main.bean;

import com.google.gson.Gson;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * System notification received as a NIM custom notification (JSON) and kept in the local
 * database. type: 1 old customer, 2 live forecast, 3 sample. option is the JSON text of the
 * type's extra data (see OptionObject).
 */
@Table(name = "system_notification")
public class SystemNotificationBean {

    /**
     * Filled in by the database on insert, because autoGen is set.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "title")
    private String title;
    @Column(name = "content")
    private String content;
    @Column(name = "img")
    private String img;
    @Column(name = "time")
    private long time;
    @Column(name = "type")
    private int type;
    @Column(name = "read_status")
    private boolean readed;
    @Column(name = "option")
    private String option;

    /**
     * Not annotated with Column, so it is not stored in the table, and transient, so Gson skips it
     * when this object is serialized.
     */
    private transient OptionObject optionObject;

    public static class OptionObject {
        public long sample_;
        public String name_;
        public long liveId;
        public String room_id_;
        public Message message;
    }

    public static class Message {
        public String fromAccount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public boolean isReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }

    /**
     * The parsed option, null when there is none or it is not valid JSON.
     */
    public OptionObject getOptionObject() {
        // Parses only when nothing is cached and the text is not empty. A failed parse leaves the
        // field null, so every later call tries to parse the same text again.
        if (optionObject == null && option != null && option.length() > 0) {
            try {
                optionObject = new Gson().fromJson(option, OptionObject.class);
            } catch (Exception e) {
                optionObject = null;
            }
        }
        return optionObject;
    }
}
