/*
 * Reads and writes EXIF metadata through AndroidX ExifInterface. readRotation turns the
 * orientation tag into degrees. writeMetadata stamps the date, device, orientation, a flash flag
 * and GPS position onto a saved file, and copyTags carries a fixed set of capture tags from one
 * file to another. Each method catches its own exceptions, so a failed read gives 0 and a failed
 * write leaves the file unsaved instead of throwing.
 */
package selfie.photo.editor.ext.internal.cmp.animation;

import android.location.Location;
import android.os.Build;

import androidx.exifinterface.media.ExifInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ExifHelper {

	public static int readRotation(String imagePath) {
		if (imagePath == null) {
			return 0;
		}
		int rotate = 0;
		try {
			ExifInterface exif = new ExifInterface(imagePath);
			int orientation = exif.getAttributeInt("Orientation", 0);
			// Only orientations 3, 6 and 8 map to a rotation (180, 90 and 270). Any other value
			// gives 0, including a missing tag, an unreadable file or a mirrored orientation.
			switch (orientation) {
				case 8:
					rotate = 270;
					break;
				case 3:
					rotate = 180;
					break;
				case 6:
					rotate = 90;
					break;
			}
		} catch (Exception e) {
			/*Nothing to do*/
		}
		return rotate;
	}

	/**
	 * Tags not set here keep the values ExifInterface read from outPath. Exceptions are printed,
	 * not thrown.
	 */
	public static void writeMetadata(String outPath, Date imageDate, int orientation, Boolean isFrontCam, Location location) {
		try {
			ExifInterface exif = new ExifInterface(outPath);

			if (imageDate != null) {
				// EXIF date layout with colons in the date part; Locale.ENGLISH keeps the digits
				// ASCII whatever the device locale.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ENGLISH);
				exif.setAttribute("DateTime", formatter.format(imageDate));
			}

			exif.setAttribute("Make", Build.MANUFACTURER);
			exif.setAttribute("Model", Build.MODEL);

			// Written as the decimal integer passed in, with no conversion from degrees.
			exif.setAttribute("Orientation", "" + orientation);

			if (isFrontCam != null) {
				// Flash becomes 1 when isFrontCam is true and 0 when false, and is left as it was
				// when null.
				exif.setAttribute("Flash", "" + (isFrontCam ? 1 : 0));
			}

			// If photo was geo-tagged, write geo data to file.
			if (location != null) {
				double lat = location.getLatitude();
				double lon = location.getLongitude();
				exif.setAttribute("GPSLatitudeRef", "N");
				exif.setAttribute("GPSLatitude", toExifCoordinate(lat));
				exif.setAttribute("GPSLongitudeRef", "E");
				exif.setAttribute("GPSLongitude", toExifCoordinate(lon));

				// These later writes decide the reference, and a value of exactly 0 gives S or W;
				// the coordinates themselves are written without sign.
				if (lat > 0) {
					exif.setAttribute("GPSLatitudeRef", "N");
				} else {
					exif.setAttribute("GPSLatitudeRef", "S");
				}

				if (lon > 0) {
					exif.setAttribute("GPSLongitudeRef", "E");
				} else {
					exif.setAttribute("GPSLongitudeRef", "W");
				}

				if (imageDate != null) {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd", Locale.ENGLISH);
					exif.setAttribute("GPSDateStamp", formatter.format(imageDate));
				}
			}

			exif.saveAttributes();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats degrees, minutes and thousandths of a second as EXIF rationals from the absolute
	 * value, e.g. 12.5 gives 12/1,30/1,0/1000; only the Ref tags carry the sign.
	 */
	private static String toExifCoordinate(double coord) {
		double absoluteCoord = Math.abs(coord);
		double floor = Math.floor(absoluteCoord);
		double fraction = absoluteCoord - floor;
		double floor2 = Math.floor(fraction * 60);

		String floorString = String.valueOf((int) floor);
		String floor2String = String.valueOf((int) floor2);

		// Seconds are the fraction left after whole minutes, times 3600, truncated to
		// milliseconds.
		String afterFixed = String.valueOf((int) ((fraction - floor2 / 60) * 3600 * 1000));

		String firstPart = floorString + "/1,";
		String secondPart = floor2String + "/1,";
		String thirdPart = afterFixed + "/1000";

		return firstPart + secondPart + thirdPart;
	}

	/*
		Function for copying original photo metadata
	 */
	public static void copyTags(String oldPath, String newPath) {
		try {
			ExifInterface exifOld = new ExifInterface(oldPath);

			// Only these tags are copied; a tag missing from the old file leaves the new file's
			// value unchanged.
			List<String> tags = new ArrayList<>();

			tags.add("DateTime");
			tags.add("ExposureTime");
			tags.add("Flash");
			tags.add("FocalLength");
			tags.add("GPSAltitude");
			tags.add("GPSAltitudeRef");
			tags.add("GPSDateStamp");
			tags.add("GPSLatitude");
			tags.add("GPSLatitudeRef");
			tags.add("GPSLongitude");
			tags.add("GPSLongitudeRef");
			tags.add("GPSProcessingMethod");
			tags.add("GPSTimeStamp");
			tags.add("ISO");
			tags.add("Make");
			tags.add("Model");
			tags.add("WhiteBalance");
			tags.add("DateTimeDigitized");
			tags.add("SubSecTime");
			tags.add("SubSecTimeDigitized");
			tags.add("SubSecTimeOriginal");
			tags.add("FNumber");

			ExifInterface exifNew = new ExifInterface(newPath);

			for (String tag : tags) {
				String value = exifOld.getAttribute(tag);
				if (value != null) {
					exifNew.setAttribute(tag, value);
				}
			}
			exifNew.saveAttributes();
		} catch (Throwable e) {
			// Failures are swallowed and printed only when AppUtils.isEnabledFlag() returns true.
			if (AppUtils.isEnabledFlag()) {
				e.printStackTrace();
			}
		}
	}
}
