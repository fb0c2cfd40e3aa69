// Stand-in for the mabeijianxi small-video recorder (not served by any registry): recording settings handed to the recorder screen (Parcelable extra).
package mabeijianxi.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class MediaRecorderConfig implements Parcelable {
    private final boolean doH264Compress;
    private final int smallVideoWidth;
    private final int smallVideoHeight;
    private final int recordTimeMax;
    private final int recordTimeMin;
    private final int maxFrameRate;
    private final int minFrameRate;
    private final int captureThumbnailsTime;
    private final int videoBitrate;
    private final boolean goHome;

    private MediaRecorderConfig(Buidler b) {
        doH264Compress = b.doH264Compress;
        smallVideoWidth = b.smallVideoWidth;
        smallVideoHeight = b.smallVideoHeight;
        recordTimeMax = b.recordTimeMax;
        recordTimeMin = b.recordTimeMin;
        maxFrameRate = b.maxFrameRate;
        minFrameRate = b.minFrameRate;
        captureThumbnailsTime = b.captureThumbnailsTime;
        videoBitrate = b.videoBitrate;
        goHome = b.goHome;
    }

    private MediaRecorderConfig(Parcel in) {
        doH264Compress = in.readInt() != 0;
        smallVideoWidth = in.readInt();
        smallVideoHeight = in.readInt();
        recordTimeMax = in.readInt();
        recordTimeMin = in.readInt();
        maxFrameRate = in.readInt();
        minFrameRate = in.readInt();
        captureThumbnailsTime = in.readInt();
        videoBitrate = in.readInt();
        goHome = in.readInt() != 0;
    }

    public boolean isDoH264Compress() {
        return doH264Compress;
    }

    public int getSmallVideoWidth() {
        return smallVideoWidth;
    }

    public int getSmallVideoHeight() {
        return smallVideoHeight;
    }

    public int getRecordTimeMax() {
        return recordTimeMax;
    }

    public int getRecordTimeMin() {
        return recordTimeMin;
    }

    public int getMaxFrameRate() {
        return maxFrameRate;
    }

    public int getMinFrameRate() {
        return minFrameRate;
    }

    public int getCaptureThumbnailsTime() {
        return captureThumbnailsTime;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public boolean isGO_HOME() {
        return goHome;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(doH264Compress ? 1 : 0);
        dest.writeInt(smallVideoWidth);
        dest.writeInt(smallVideoHeight);
        dest.writeInt(recordTimeMax);
        dest.writeInt(recordTimeMin);
        dest.writeInt(maxFrameRate);
        dest.writeInt(minFrameRate);
        dest.writeInt(captureThumbnailsTime);
        dest.writeInt(videoBitrate);
        dest.writeInt(goHome ? 1 : 0);
    }

    public static final Creator<MediaRecorderConfig> CREATOR = new Creator<MediaRecorderConfig>() {
        @Override
        public MediaRecorderConfig createFromParcel(Parcel in) {
            return new MediaRecorderConfig(in);
        }

        @Override
        public MediaRecorderConfig[] newArray(int size) {
            return new MediaRecorderConfig[size];
        }
    };

    public static class Buidler {
        private boolean doH264Compress;
        private int smallVideoWidth = 480;
        private int smallVideoHeight = 360;
        private int recordTimeMax = 10000;
        private int recordTimeMin = 1500;
        private int maxFrameRate = 20;
        private int minFrameRate = 8;
        private int captureThumbnailsTime = 1;
        private int videoBitrate = 580000;
        private boolean goHome;

        public Buidler doH264Compress(boolean compress) {
            doH264Compress = compress;
            return this;
        }

        public Buidler smallVideoWidth(int width) {
            smallVideoWidth = width;
            return this;
        }

        public Buidler smallVideoHeight(int height) {
            smallVideoHeight = height;
            return this;
        }

        public Buidler recordTimeMax(int millis) {
            recordTimeMax = millis;
            return this;
        }

        public Buidler recordTimeMin(int millis) {
            recordTimeMin = millis;
            return this;
        }

        public Buidler maxFrameRate(int rate) {
            maxFrameRate = rate;
            return this;
        }

        public Buidler minFrameRate(int rate) {
            minFrameRate = rate;
            return this;
        }

        public Buidler captureThumbnailsTime(int seconds) {
            captureThumbnailsTime = seconds;
            return this;
        }

        public MediaRecorderConfig build() {
            return new MediaRecorderConfig(this);
        }
    }
}
