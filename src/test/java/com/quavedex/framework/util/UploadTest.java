/*
 * Sends one multipart body, a TITLE field plus a file given with a Windows-style client path,
 * through CommonUtil and FileUploader and checks what each makes of it. CommonUtil is expected to
 * split fields from FileItem parts and to write files under C:/temp by their bare name.
 * FileUploader stores the file under a generated id in a chosen folder and reports its name,
 * extension, size and path in a map. The last test sets each size limit below the body so that
 * both refusal paths are taken.
 */
package com.quavedex.framework.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadBase;
import org.junit.Test;

/**
 * Multipart uploads through CommonUtil and FileUploader.
 */
public class UploadTest {

	private static final byte[] NOTE = "a short note".getBytes();

	private static byte[] body() throws Exception {
		// The title is non-ASCII and written as UTF-8, so the field check also covers how the
		// value is decoded.
		return Requests.body(Collections.singletonMap("TITLE", "한글"), "C:\\docs\\Note.TXT", NOTE);
	}

	@Test
	public void commonUtilSplitsFieldsFromFiles() throws Exception {
		Map<String, Object> fields = new HashMap<String, Object>();
		List<Object> files = new ArrayList<Object>();
		// getParameters fills the two collections passed in: fields keyed by name, and file parts
		// as FileItem objects.
		CommonUtil.getParameters(Requests.multipart(body()), fields, files);
		assertEquals(Collections.singleton("TITLE"), fields.keySet());
		assertEquals(1, files.size());
		assertArrayEquals(NOTE, ((FileItem) files.get(0)).get());

		// A new request is built because the input stream of the first one has already been read
		// to its end.
		assertEquals(Collections.singleton("TITLE"), CommonUtil.multipartParameters(Requests.multipart(body())).keySet());
	}

	@Test
	public void commonUtilWritesEachFileUnderCTemp() throws Exception {
		// On a system without drive letters, C:/temp is a relative folder, which is why the
		// finally block also deletes C: itself.
		File folder = new File("C:/temp");
		folder.mkdirs();
		try {
			// The returned path keeps only the last segment of C:\docs\Note.TXT.
			assertEquals("C:/temp/Note.TXT", CommonUtil.fileUpload(Requests.multipart(body())));
			// an empty file field is passed over
			byte[] withEmptyField = Requests.body(Collections.<String, String>emptyMap(), "", new byte[0], "Note.TXT", NOTE);
			assertEquals("C:/temp/Note.TXT", CommonUtil.fileUpload(Requests.multipart(withEmptyField)));
			assertArrayEquals(NOTE, Files.readAllBytes(new File("C:/temp/Note.TXT").toPath()));
		} finally {
			new File("C:/temp/Note.TXT").delete();
			folder.delete();
			new File("C:").delete();
		}
	}

	@Test
	public void fileUploaderSavesUnderANewIdAndDescribesTheFile() throws Exception {
		File dest = Files.createTempDirectory("upload").toFile();
		FileUploader uploader = new FileUploader(Requests.multipart(body()));
		uploader.setDestPath(dest.getPath());
		Map<String, Object> fields = new HashMap<String, Object>();
		List<Object> files = new ArrayList<Object>();
		uploader.fileUpload(fields, files);

		assertEquals("한글", fields.get("TITLE"));
		Map file = (Map) files.get(0);
		// FILE_NAME drops the client path, FILE_EXT is lower-cased from TXT, and FILE_SIZE is the
		// byte count as a string, 12 for the note.
		assertEquals("Note.TXT", file.get("FILE_NAME"));
		assertEquals("txt", file.get("FILE_EXT"));
		assertEquals(String.valueOf(NOTE.length), file.get("FILE_SIZE"));
		assertEquals(dest.getPath() + "/", file.get("FILE_PATH"));
		assertTrue(((String) file.get("FILE_ID")).startsWith("F"));
		// The saved file is named by its FILE_ID plus the lower-case extension, not by the
		// uploaded name.
		assertArrayEquals(NOTE, Files.readAllBytes(new File(dest, file.get("FILE_ID") + ".txt").toPath()));
	}

	@Test
	public void fileUploaderRefusesAFileOrARequestOverItsLimit() throws Exception {
		FileUploader uploader = new FileUploader(Requests.multipart(body()));
		uploader.setDestPath(Files.createTempDirectory("upload").toString());
		// A 4-byte limit per file is below the 12-byte note, so the file check fails with a
		// message that names the file as it was sent.
		uploader.setFileSizeLimit(4);
		try {
			uploader.fileUpload(new HashMap<String, Object>(), new ArrayList<Object>());
			fail();
		} catch (Exception e) {
			assertEquals("C:\\docs\\Note.TXT 파일의 크기가 8Byte를 초과하였습니다.\n", e.getMessage());
		}

		uploader = new FileUploader(Requests.multipart(body()));
		uploader.setDestPath(Files.createTempDirectory("upload").toString());
		// 100 bytes is less than the whole body with its boundaries and headers, so the
		// request-wide limit stops the upload and reports the permitted size.
		uploader.setTotalSizeLimit(100);
		try {
			uploader.fileUpload(new HashMap<String, Object>(), new ArrayList<Object>());
			fail();
		} catch (FileUploadBase.SizeLimitExceededException e) {
			assertEquals(100, e.getPermittedSize());
		}
	}
}
