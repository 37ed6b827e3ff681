/*
 * Wraps an AWS SDK S3 client to upload, download and delete objects, get an object's URL, and
 * create or delete buckets. createAWSCredential must run first, because it builds the shared
 * s3client from an access key pair and every other method calls that client; before it runs they
 * throw NullPointerException. Each method rethrows AmazonServiceException unchanged.
 */
package com.mellatix.manager;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;

public class AmazonS3APIWrapper {
	private AmazonS3 s3client;
	/**
	 * Used only to build the client; a second createAWSCredential call replaces both this and the
	 * client.
	 */
	private AWSCredentials credentials = null;

	public void createAWSCredential(String YourAccessKeyID,
			String YourSecretAccessKey) throws Exception {
		try {
			credentials = new BasicAWSCredentials(YourAccessKeyID,
					YourSecretAccessKey);
			s3client = new AmazonS3Client(credentials);
		} catch (AmazonServiceException ase) {
			throw ase;
		}
	}

	public void uploadFileInAws(String uploadBucketName, String uploadFileName,
			String uploadFilePath) throws Exception {
		try {
			// The object key is uploadFileName, and the local file at uploadFilePath supplies the
			// content.
			s3client.putObject(new PutObjectRequest(uploadBucketName,
					uploadFileName, new File(uploadFilePath)));

		} catch (AmazonServiceException ase) {
			throw ase;
		}
	}

	public String getUploadedUrl(String bucketName, String fileName)
			throws Exception {
		String uploadUrl = null;
		try {
			uploadUrl = s3client.getUrl(bucketName, fileName).toString();

		} catch (AmazonServiceException ase) {
			throw ase;
		}
		return uploadUrl;

	}

	/**
	 * Declares no checked exception, unlike the other methods; AmazonServiceException is
	 * unchecked, so the rethrow still compiles.
	 */
	public void downloadFile(String downloadBucketName,
			String downloadFileName, String downloadedFilePath) {
		try {
			File fileLocation = new File(downloadedFilePath);
			// Writes the object's content to the local file at downloadedFilePath.
			s3client.getObject(new GetObjectRequest(downloadBucketName,
					downloadFileName), fileLocation);
		} catch (AmazonServiceException ase) {
			throw ase;
		}
	}

	public void deletFile(String bucketName, String FileName) throws Exception {
		try {
			s3client.deleteObject(bucketName, FileName);

		} catch (AmazonServiceException ase) {
			throw ase;

		}
	}

	public void createNewBucket(String NewBucketName) throws Exception {
		try {

			s3client.createBucket(NewBucketName);

		} catch (AmazonServiceException ase) {
			throw ase;
		}
	}

	public void deleteBucket(String deletingBucketName) throws Exception {
		try {
			s3client.deleteBucket(deletingBucketName);
		} catch (AmazonServiceException ase) {
			throw ase;
		}
	}

	public static void main(String[] args) {
		new AmazonS3APIWrapper();
	}

}
