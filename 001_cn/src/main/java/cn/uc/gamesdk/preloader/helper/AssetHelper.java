/*
 * Reads files from the app's assets through the AssetManager that AppContext provides, and copies
 * them to a folder on disk. release reads a file named list inside the source folder, takes each
 * line as a file name and copies that asset into the destination folder under its last segment.
 */
package cn.uc.gamesdk.preloader.helper;

import android.content.res.AssetManager;

import cn.uc.gamesdk.preloader.utils.FileUtil;
import cn.uc.gamesdk.preloader.utils.Path;
import cn.uc.gamesdk.preloader.utils.StreamUtil;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class AssetHelper {

	public static final InputStream open(Path file) throws IOException {
		String fullPath = file.getFullPath();
		AssetManager assetManager = AppContext.getAssetManager();
		// The first character of the full path is dropped before the lookup; an empty path or a
		// missing AssetManager gives an IOException.
		if (fullPath.length() > 0 && assetManager != null) {
			return assetManager.open(fullPath.substring(1, fullPath.length()));
		} else {
			throw new IOException("error file path: " + fullPath);
		}
	}

	public static final boolean release(Path src, Path dst) {
		boolean ret = true;

		BufferedReader buffer = null;

		try {
			Path list = src.clone().join("list");

			buffer = read(list);
			String fileName = null;
			// The first IOException ends the loop and makes the result false; files copied before
			// it stay in place.
			while ((fileName = buffer.readLine()) != null) {
				Path file = src.clone().join(fileName);
				releaseAFile(file, dst);
			}

		} catch (IOException e) {
			e.printStackTrace();
			ret = false;
		} finally {
			StreamUtil.close(buffer);
		}

		return ret;
	}

	private static final boolean releaseAFile(Path src, Path dstFolder) throws IOException {
		boolean ret = false;

		// If the destination folder can't be made, nothing is copied and false is returned, a
		// value release does not look at.
		if (FileUtil.ensureFolderExists(dstFolder)) {
			ret = true;

			dstFolder = dstFolder.clone();

			InputStream input = null;
			OutputStream output = null;
			try {
				input = open(src);
				output = new FileOutputStream(dstFolder.join(src.getLastSegment()).getFullPath());
				byte[] buffer = new byte[1024];

				int size = 0;
				while ((size = input.read(buffer)) > 0) {
					output.write(buffer, 0, size);
				}
			} catch (IOException e) {
				throw e;
			} finally {
				StreamUtil.close(output);
				StreamUtil.close(input);
			}
		}

		return ret;
	}

	private static final BufferedReader read(Path path) throws IOException {
		return read(new InputStreamReader(open(path)));
	}

	private static final BufferedReader read(InputStreamReader input) {
		return new BufferedReader(input);
	}

}
