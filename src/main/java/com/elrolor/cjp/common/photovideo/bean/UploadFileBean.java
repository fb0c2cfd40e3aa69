package com.elrolor.cjp.common.photovideo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A file to upload (or an already uploaded URL). type: 1 image (compressed before upload),
 * 2 video. forderPath is the recorder's folder, deleted after upload when finishDelete is set.
 */
public class UploadFileBean implements Parcelable {
    // The alternates read the server's image beans (url_, type_, sort_) into this type.
    @SerializedName(value = "type", alternate = {"type_"})
    private int type;
    @SerializedName(value = "path", alternate = {"url_"})
    private String path;
    @SerializedName(value = "sort", alternate = {"sort_"})
    private int sort;
    private String forderPath;
    private boolean finishDelete;

    public UploadFileBean() {
    }

    public UploadFileBean(int type, String path) {
        this.type = type;
        this.path = path;
    }

    /**
     * Image beans for the given paths, in order.
     */
    public static List<UploadFileBean> create(ArrayList<String> paths) {
        List<UploadFileBean> list = new ArrayList<>();
        if (paths != null) {
            for (String p : paths) {
                list.add(new UploadFileBean(1, p));
            }
        }
        return list;
    }

    public static boolean haveVideo(ArrayList<UploadFileBean> files) {
        if (files != null) {
            for (UploadFileBean f : files) {
                if (f != null && f.type == 2) return true;
            }
        }
        return false;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The type as the server's type_ field.
     */
    public Integer getType_() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getForderPath() {
        return forderPath;
    }

    public void setForderPath(String forderPath) {
        this.forderPath = forderPath;
    }

    public boolean isFinishDelete() {
        return finishDelete;
    }

    public void setFinishDelete(boolean finishDelete) {
        this.finishDelete = finishDelete;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(path);
        dest.writeInt(sort);
        dest.writeString(forderPath);
        dest.writeByte((byte) (finishDelete ? 1 : 0));
    }

    protected UploadFileBean(Parcel in) {
        type = in.readInt();
        path = in.readString();
        sort = in.readInt();
        forderPath = in.readString();
        finishDelete = in.readByte() != 0;
    }

    public static final Creator<UploadFileBean> CREATOR = new Creator<UploadFileBean>() {
        @Override
        public UploadFileBean createFromParcel(Parcel in) {
            return new UploadFileBean(in);
        }

        @Override
        public UploadFileBean[] newArray(int size) {
            return new UploadFileBean[size];
        }
    };
}
