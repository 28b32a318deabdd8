/*
 * Holds where captured photos are written and how the camera session is set up: folder, file
 * prefix, output path, a clear color, an enabled flag and the class of a lifecycle tracker.
 * getOutputFilePath builds a timestamped JPEG path on first use and creates its folder if it is
 * absent. getTracker instantiates the tracker class lazily by reflection. The fields travel
 * through a parcel in a fixed order, and the three path strings are exported as JSON under
 * "CamState".
 */
package selfie.photo.editor.ext.internal.cmp.effect;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import org.json.JSONObject;

import selfie.photo.editor.ext.internal.cab.manager.CameraLifecycleTracker;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.exception.ErrorReporter;

public class CameraSettings extends PersistentState implements Parcelable {

    @Override
    public JSONObject toJson() {
        try {
            JSONObject stateJson = new JSONObject();
            // Null strings are written as the literal text "null", so a reader cannot tell a
            // missing value from that word.
            stateJson.put("outputFolderPath", outputFolderPath == null ? "null" : outputFolderPath);
            stateJson.put("filePrefix", filePrefix == null ? "null" : filePrefix);
            stateJson.put("outputFilePath", outputFilePath == null ? "null" : outputFilePath);

            JSONObject wrapper = new JSONObject();
            wrapper.put("CamState", stateJson);
            return wrapper;
        } catch (Exception ex) {
            ErrorReporter.describe(ex);
            return new JSONObject();
        }
    }

    public String getOutputFilePath() {
        // With no stored path, a new one is built in DCIM/SelfiePhotoEditor as prefix + current
        // milliseconds + ".jpg", using "cv_" when there is no prefix, e.g.
        // ".../SelfiePhotoEditor/cv_12345.jpg". The result is stored, so later calls return the
        // same path.
        if (outputFilePath == null) {
            String folderName = filePrefix;
            if (folderName == null) {
                folderName = "cv_";
            }
            File folder = new File(AppUtils.getDcimDirectory(),
                    "SelfiePhotoEditor");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            outputFilePath = folder.getAbsolutePath() + "/" + folderName
                    + System.currentTimeMillis() + ".jpg";
        } else {
            // For a stored path, the folder is everything before the last "/": "/a/b/c.jpg" gives
            // filename "c.jpg" and folder "/a/b", which is created if absent.
            String filename = outputFilePath.substring(outputFilePath.lastIndexOf("/") + 1);
            File folder = new File(outputFilePath.substring(0,
                    outputFilePath.length() - filename.length() - 1));
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }
        return outputFilePath;
    }

    String outputFolderPath, filePrefix, outputFilePath, lastPath;
    boolean enabled;
    float[] clearColor;
    Class<? extends CameraLifecycleTracker> trackerClass;
    CameraLifecycleTracker tracker;

    public CameraSettings() {
        super((Class) null);
        resetDefaults();
    }

    public CameraLifecycleTracker getTracker() {
        // A failed instantiation is reported and leaves tracker null, so each later call tries
        // again. Only trackerClass is parceled, so a restored instance rebuilds the tracker on
        // first use.
        if (tracker == null && trackerClass != null) {
            try {
                tracker = trackerClass.newInstance();
            } catch (Exception ex) {
                ErrorReporter.describe(ex);
            }
        }
        return tracker;
    }

    /**
     * A reset does not touch the tracker class or the tracker instance.
     */
    public void resetDefaults() {
        this.outputFolderPath = null;
        this.filePrefix = null;
        this.outputFilePath = null;
        this.lastPath = null;
        this.enabled = true;

        this.clearColor = new float[] { 0, 0, 0, 1.f };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.outputFolderPath);
        dest.writeString(this.filePrefix);
        dest.writeString(this.outputFilePath);
        dest.writeString(this.lastPath);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeFloatArray(this.clearColor);
        dest.writeSerializable(this.trackerClass);
    }

    protected CameraSettings(Parcel in) {
        super(in);
        resetDefaults();
        this.outputFolderPath = in.readString();
        this.filePrefix = in.readString();
        this.outputFilePath = in.readString();
        this.lastPath = in.readString();
        this.enabled = in.readByte() != 0;
        // createFloatArray pairs with writeFloatArray above and gives null if a null array was
        // written.
        this.clearColor = in.createFloatArray();
        this.trackerClass = (Class<? extends CameraLifecycleTracker>) in.readSerializable();
    }

    public static final Parcelable.Creator<CameraSettings> CREATOR =
            new Parcelable.Creator<CameraSettings>() {
        @Override
        public CameraSettings createFromParcel(Parcel s) {
            return new CameraSettings(s);
        }

        @Override
        public CameraSettings[] newArray(int size) {
            return new CameraSettings[size];
        }
    };
}
