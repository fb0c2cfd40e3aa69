// Stand-in for the mabeijianxi small-video recorder (not served by any registry): the recorder that used the native encoder (see MediaRecorderBase).
package mabeijianxi.camera;

public class MediaRecorderNative extends MediaRecorderBase {
}
