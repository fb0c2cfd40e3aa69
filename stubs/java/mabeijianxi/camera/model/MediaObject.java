// Stand-in for the mabeijianxi small-video recorder (not served by any registry): one recording: its parts and its output files.
package mabeijianxi.camera.model;

import java.io.File;
import java.util.LinkedList;

public class MediaObject {
    public static class MediaPart {
        long startTime;
        long endTime;

        int duration() {
            return (int) ((endTime > 0 ? endTime : System.currentTimeMillis()) - startTime);
        }
    }

    private final String key;
    private final String outputDirectory;
    private final LinkedList<MediaPart> parts = new LinkedList<>();
    private MediaPart recording;

    public MediaObject(String key, String outputDirectory) {
        this.key = key;
        this.outputDirectory = outputDirectory;
    }

    public MediaPart startPart() {
        stopPart();
        recording = new MediaPart();
        recording.startTime = System.currentTimeMillis();
        parts.add(recording);
        return recording;
    }

    public void stopPart() {
        if (recording != null) {
            recording.endTime = System.currentTimeMillis();
            recording = null;
        }
    }

    /** Milliseconds recorded in all parts (a part still recording counts up to now). */
    public int getDuration() {
        int total = 0;
        for (MediaPart part : parts) {
            total += part.duration();
        }
        return total;
    }

    public LinkedList<MediaPart> getMedaParts() {
        return parts;
    }

    public MediaPart getCurrentPart() {
        return parts.isEmpty() ? null : parts.getLast();
    }

    public void removePart(MediaPart part, boolean deleteFile) {
        if (part == recording) {
            recording = null;
        }
        parts.remove(part);
    }

    /** Drops every part and the files written so far. */
    public void delete() {
        parts.clear();
        recording = null;
        File[] files = new File(outputDirectory).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    public String getOutputDirectory() {
        return outputDirectory;
    }

    public String getOutputTempTranscodingVideoPath() {
        return outputDirectory + File.separator + key + ".mp4";
    }

    public String getOutputVideoThumbPath() {
        return outputDirectory + File.separator + key + ".jpg";
    }
}
