/*
 * Checks AmazonS3APIWrapper against an S3 endpoint. The round-trip test uploads a small file,
 * checks the URL form returned for the key, downloads it and compares the bytes, then deletes the
 * object and expects a 404 when it is downloaded again. The bucket is removed in a finally block.
 * The other test expects a 403 when the secret is wrong. Each test sets its credentials with
 * createAWSCredential before any bucket call.
 */
package com.mellatix.manager;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.amazonaws.AmazonServiceException;

/**
 * Runs against the local S3 stand-in, started by stubs/s3/start-s3.sh.
 */
class AmazonS3APIWrapperTest {
	private static final String BUCKET = "mellatix-test-bucket";

	@TempDir
	Path dir;

	@Test
	void roundTripThroughABucket() throws Exception {
		Path upload = dir.resolve("report.pdf");
		Path download = dir.resolve("downloaded.pdf");
		// The bytes mix text with non-text values, so the byte comparison after download shows
		// that binary content survives the round trip unchanged.
		Files.write(upload, new byte[] {'%', 'P', 'D', 'F', 1, 2, 3});
		AmazonS3APIWrapper s3 = new AmazonS3APIWrapper();
		s3.createAWSCredential("mellatix-local-key", "mellatix-local-secret");

		s3.createNewBucket(BUCKET);
		try {
			s3.uploadFileInAws(BUCKET, "reports/report.pdf", upload.toString());
			assertEquals("https://" + BUCKET + ".s3.amazonaws.com/reports/report.pdf", s3.getUploadedUrl(BUCKET, "reports/report.pdf"));

			s3.downloadFile(BUCKET, "reports/report.pdf", download.toString());
			assertArrayEquals(Files.readAllBytes(upload), Files.readAllBytes(download));

			s3.deletFile(BUCKET, "reports/report.pdf");
			assertEquals(404, assertThrows(AmazonServiceException.class, () -> s3.downloadFile(BUCKET, "reports/report.pdf", download.toString())).getStatusCode());
		} finally {
			// Removing the bucket in finally still runs when an assertion fails, so the next run
			// can create the same bucket again.
			s3.deleteBucket(BUCKET);
		}
	}

	@Test
	void uploadFailsWithAWrongSecret() throws Exception {
		// an empty file: the stand-in answers 403 before it reads a body, and a body still being
		// sent would then break the pipe instead
		Path upload = Files.createFile(dir.resolve("report.pdf"));
		AmazonS3APIWrapper s3 = new AmazonS3APIWrapper();
		s3.createAWSCredential("mellatix-local-key", "not-the-secret");

		assertEquals(403, assertThrows(AmazonServiceException.class, () -> s3.uploadFileInAws(BUCKET, "reports/report.pdf", upload.toString())).getStatusCode());
	}
}
