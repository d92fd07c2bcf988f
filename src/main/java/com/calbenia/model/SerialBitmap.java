/*
 * Makes an Android Bitmap serializable by writing it out as PNG bytes and decoding those bytes
 * back into a Bitmap on read.
 */
package com.calbenia.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerialBitmap implements Serializable {

	public SerialBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap bitmap;

	/**
	 * bitmap must be non-null here. PNG is lossless, so the quality value 0 has no effect. The
	 * bytes are written with no length prefix.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
		byte[] byteArray = stream.toByteArray();
		out.write(byteArray, 0, byteArray.length);
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int nRead;
		// Reads single bytes until read returns -1, which marks the end of the data this object
		// wrote.
		while ((nRead = in.read()) != -1) {
			buffer.write(nRead);
		}
		byte[] data = buffer.toByteArray();
		// decodeByteArray returns null if the bytes do not form a valid image.
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
