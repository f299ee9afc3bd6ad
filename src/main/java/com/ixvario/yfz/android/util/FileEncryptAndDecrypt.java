/*
 * Scrambles downloaded audio on disk and restores it for playback. encrypt writes the fixed header
 * and then the source bytes, each XORed with a repeating key. checkFileEncrypt recognises a file
 * by that header. decrypt skips the header and XORs the rest back into one fixed output file,
 * which every call overwrites. Because XOR with the same key undoes itself, one copy routine
 * serves both directions.
 */
package com.ixvario.yfz.android.util;

import com.ixvario.yfz.android.AppConfigs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 下载音频的加密和解密。加密文件以HEADER开头，其后每个字节与KEY中对应位置的字节异或。
 */
public class FileEncryptAndDecrypt {

	/**
	 * Its length also tells decrypt how many bytes to skip before the scrambled data starts.
	 */
	private static final byte[] HEADER = { 'I', 'X', 'V', 'A', 'U', 'D', '0', '1' };

	/**
	 * Applied in a cycle by byte position; changing these bytes makes every file already encrypted
	 * unreadable.
	 */
	private static final byte[] KEY = { 0x28, 0x18, (byte) 0xb0, 0x12, (byte) 0xf2, 0x7B, 0x72,
			(byte) 0xDA };

	/**
	 * Writes srcPath to dstPath in the encrypted format.
	 */
	public static void encrypt(String srcPath, String dstPath) throws IOException {
		OutputStream out = new FileOutputStream(dstPath);
		try {
			// The header goes first, at offset 0, which is where checkFileEncrypt and decrypt look
			// for it.
			out.write(HEADER);
			xorCopy(new FileInputStream(srcPath), out);
		} finally {
			out.close();
		}
	}

	/**
	 * Whether the file starts with the encrypted format's header.
	 */
	public static boolean checkFileEncrypt(String path) {
		byte[] head = new byte[HEADER.length];
		try {
			InputStream in = new FileInputStream(path);
			try {
				// A short read, such as a file under eight bytes, counts as not encrypted even if
				// the bytes it got match.
				return in.read(head) == HEADER.length && Arrays.equals(head, HEADER);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Writes the plain audio of an encrypted file to AUDIO_DECRYPT_FILE and returns that path, or
	 * null when it cannot be read or written.
	 */
	public static String decrypt(String path) {
		String dstPath = AppConfigs.AudioConfigs.AUDIO_DECRYPT_FILE;
		// Creates the output's folder first, so opening the FileOutputStream below does not fail
		// on a fresh install.
		new File(dstPath).getParentFile().mkdirs();
		try {
			InputStream in = new FileInputStream(path);
			if (in.skip(HEADER.length) != HEADER.length) {
				in.close();
				return null;
			}
			// The output is opened only after the header is skipped. Since the path never changes,
			// only the latest decrypted file exists at a time.
			OutputStream out = new FileOutputStream(dstPath);
			try {
				xorCopy(in, out);
			} finally {
				out.close();
			}
			return dstPath;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Copies in to out, each byte XORed with the key byte of its position, and closes in.
	 */
	private static void xorCopy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[AppConfigs.AudioConfigs.AUDIO_DOWNLOAD_BUFFER_SIZE];
		// Counts from 0 just after the header in both directions, which keeps decrypt's key
		// positions aligned with encrypt's.
		long position = 0;
		int length;
		try {
			while ((length = in.read(buffer)) > 0) {
				for (int i = 0; i < length; i++, position++) {
					// The position carries over between reads, so the key cycle does not restart
					// per buffer; for example, byte 10 always uses KEY[2].
					buffer[i] ^= KEY[(int) (position % KEY.length)];
				}
				out.write(buffer, 0, length);
			}
		} finally {
			in.close();
		}
	}
}
