/*
 * Patches one sensor over HTTP on its own thread by posting HTML forms to the sensor's config.cgi
 * and reading the HTML that comes back. run builds the URL, then login posts the credentials and
 * takes a session id out of the reply. uploadFile sends that id with the patch file as multipart
 * data, and waitforReboot polls the same URL until a page carries a version comment. Each step
 * records its result in the status field as a PatchStatusConstants code, and the reboot wait runs
 * only while status is still PROCESS_ONGOING. Two reply layouts are handled, chosen by
 * Utils.isVersionNumber against Utils.VER43, which switch the form field names and the text
 * markers matched. Because finish is volatile and written last, a thread that reads isFinished as
 * true before calling the other getters sees their final values.
 */
package com.selvinia.mobius.tool.multiplepatch.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class handles the login,upload.
 *
 */
public class PatchUploadURLConnector implements Runnable {

	/**
	 * Supplies the address, port, credentials, version and patch file path for every request made
	 * here.
	 */
	private Sensor sensor;

	// set a regular expression

	// match after login if found then extract sid
	private final String rejex1 = "<input type=\"hidden\" name=\"sid\" value=\"";
	/**
	 * Closes the attribute value opened by rejex1 or rejex3; the text between the two markers is
	 * the captured value. All these strings are compiled as regular expressions, so the quotes and
	 * angle brackets match literally.
	 */
	private final String rejex2 = "\">";
	// match while upload is proceed
	private final String rejex3 = "<input type=\"text\" name=\"msg\" readonly size=\"60\" value=\"";

	// match after login if failed
	private final String rejex4 = "<input type=\"text\" name=\"uptime\" value=\"";
	/**
	 * rejex5 and rejex6 end the uptime field's value in the older and VER43 layouts; rejex5 needs
	 * exactly two spaces before size.
	 */
	private final String rejex5 = "\"  size=\"80\" border=\"0\">";
	private final String rejex6 = "\" size=\"80\" border=\"0\" readonly>";
	/**
	 * Opens the message field in VER43 upload replies; exceprejex marks where its value ends.
	 */
	private final String rejex7 = "<input type=\"text\" name=\"msg\" size=\"60\" value=\"";

	// match password for incorrect password
	private final String passrejex = "Wrong name or password";
	/**
	 * passrejex is searched in older replies and passrejex1 in VER43 replies; a match inside the
	 * captured message means the credentials were rejected.
	 */
	private final String passrejex1 = "Account or password was incorrect";

	private final String exceprejex = "\" readonly>";
	// Patch broken error code parsing
	private final String pbrokerejex = "\\[Code:2\\]";

	// match for patch upload failed error code
	private final String pfailrejex = "\\[Code:1\\]";

	// match for patch upload failed
	private final String pfailrejex1 = "\\[Code:\\]";

	// 4.3.2 rejex
	private final String pbrokerejex43 = "Unable to execute firmup.sh";

	/**
	 * The escaped brackets in the Code patterns make them literal, so "[Code:2]" matches
	 * pbrokerejex but "[Code:12]" does not; the two VER43 patterns here are plain phrases.
	 */
	private final String upgardefailedrejex43 = "Firmware upgrade failed";

	// fetch version when reboot done.
	private final String versionRejex = "^(<!-- )(\\d+\\.\\d+(\\.\\d+)?(.*)?)( -->)$";

	// status of the process.
	private int status;

	/**
	 * Built once from sensor.getPatchFile(); only its bytes and name are used, in uploadFile.
	 */
	private File file;

	/**
	 * Written once at the very end of run; volatile so threads polling isFinished see the change.
	 */
	private volatile boolean finish = false;

	/**
	 * Filled by login and sent as a form field by uploadFile; stays empty if no sid marker is
	 * found.
	 */
	private String sid = "";
	/**
	 * Holds the message text captured from a failed login reply.
	 */
	private String msg = "";
	/**
	 * Stays empty unless waitforReboot finds the version comment.
	 */
	private String version = "";

	/**
	 * Initializing the fields.
	 * 
	 * @param sensor
	 */
	public PatchUploadURLConnector(Sensor sensor) {
		this.sensor = sensor;
		file = new File(sensor.getPatchFile());
		// Every later step compares against this starting value to decide whether to go on.
		status = PatchStatusConstants.PROCESS_ONGOING;
	}

	@Override
	/**
	 * overriden method which frames url for login.
	 */
	public void run() {
		LogMessage.MULTIPATCH.log(Level.INFO,
				"--------------->Enter Thread<------------------");
		LogMessage.MULTIPATCH.log(Level.INFO,
				new StringBuilder("Username: ").append(sensor.getUname())
						.toString());
		LogMessage.MULTIPATCH.log(Level.INFO,
				new StringBuilder("Password: ").append("********")
						.toString());
		BufferedReader in = null;
		FormOutputStream fos = null;
		String boundary;
		// One boundary serves both the login and the upload request.
		boundary = FormOutputStream.createBoundary();
		URL url;
		try {
			url = new URL(new StringBuilder("http://")
					.append(sensor.getSensorAddress()).append(":")
					.append(sensor.getHttpPort()).append("/cgi-bin/config.cgi")
					.toString());
			LogMessage.counter(LogMessage.PROCESS_ONGOING);
			// True only when a sid was taken from the login reply.
			if (login(url, fos, in, boundary)) {
				LogMessage.MULTIPATCH
						.log(Level.INFO,
								new StringBuilder("Appling patch file:")
										.append(file.getName()).toString());
				uploadFile(url, in, boundary);
				// The upload steps overwrite status whenever the reply shows a failure, so the
				// reboot wait is skipped after any detected error.
				if (status == PatchStatusConstants.PROCESS_ONGOING) {
					waitforReboot(url, in);
				}
			} else if (status != PatchStatusConstants.PROCESS_LOGIN_FAILED) {
				// there is no sid and no login failure present so incompatable
				status = PatchStatusConstants.INCOMPATIBLE;
				LogMessage.counter(LogMessage.PROCESS_FAILED);
				LogMessage.MULTIPATCH.log(Level.INFO, "Incompatible Error");
			}

			LogMessage.MULTIPATCH.log(Level.INFO,
					"--------------->STOP Thread<------------------");
		} catch (MalformedURLException murle) {
			LogMessage.MULTIPATCH.log(Level.WARNING,
					"Error in access URl", murle);
		} catch (SocketException se) {
			// ConnectException and the other socket failures arrive here. This catch must come
			// before the IOException catch because SocketException is its subclass.
			status = PatchStatusConstants.ERROR_CONNECTION_REFUSED;
			LogMessage.counter(LogMessage.PROCESS_FAILED);
			LogMessage.statusFailed(sensor.getSensorAddress(), "Failed (connection failed)");
			LogMessage.MULTIPATCH.log(Level.WARNING, "Socket Exception ", se);
		} catch (IOException ioe) {
			// got internal server error 500
			if (ioe.getMessage().contains("HTTP response code: 500")) {
				// HttpURLConnection.getInputStream reports HTTP 500 as an IOException whose
				// message holds this text, and that message text is the only way it is told apart
				// from other I/O errors.
				status = PatchStatusConstants.ERROR_HTTP_INTERNALSERVER;
				LogMessage.counter(LogMessage.PROCESS_FAILED);
			} else {
				status = PatchStatusConstants.ERROR_IOEXCEPTION;
				LogMessage.counter(LogMessage.PROCESS_FAILED);
			}
			LogMessage.MULTIPATCH.log(Level.WARNING, "IO Exception ", ioe);
		} finally {
			// A failure while closing only bumps the failure counter; status keeps whatever value
			// it already had.
			try {
				// it will close the input and output stream
				if (fos != null)
					fos.close();
				if (in != null)
					in.close();
			} catch (IOException e) {
				LogMessage.counter(LogMessage.PROCESS_FAILED);
			}
		}
		// Reached after normal completion and after each caught exception, so pollers always see
		// the thread end in those cases.
		finish = true;
	}

	/**
	 * Logs into the sensor
	 * 
	 * @param url
	 * @param fos
	 * @param in
	 * @param boundary
	 * @return
	 * @throws IOException
	 */
	private boolean login(URL url, FormOutputStream fos, BufferedReader in,
			String boundary) throws IOException {

		// Becomes true only when the sid marker and its closing quote are both found on the same
		// line.
		boolean login = false;

		Pattern pat = Pattern.compile(rejex1, Pattern.CASE_INSENSITIVE);
		Matcher mat;

		Pattern errorpat = Pattern
				.compile(rejex4, Pattern.CASE_INSENSITIVE);
		Matcher errormat;

		// openURL connection

		HttpURLConnection conn = (HttpURLConnection) FormOutputStream
				.createConnection(url);
		conn.setRequestProperty("Content-Type",
				FormOutputStream.getContentType(boundary, 1));
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Cache-Control", "no-cache");
		fos = new FormOutputStream(conn.getOutputStream(), boundary);
		Map<String, String> logindata = new HashMap<String, String>();
		// VER43 sensors take the action under the field name ACTION, others under proc; the
		// remaining fields are the same.
		if(Utils.isVersionNumber(sensor.getVersionNumber(),Utils.VER43)){
			logindata.put("ACTION", "authcheck");
		}else{
			logindata.put("proc", "authcheck");
		}
		logindata.put("lid", "");
		logindata.put("uname", sensor.getUname());
		logindata.put("domain", "magic");
		logindata.put("passwd", sensor.getPword());
		logindata.put("login", "Login");
		// the password is masked in the logged copy
		Map<String, String> logdata = new HashMap<String, String>(logindata);
		logdata.put("passwd", "********");
		LogMessage.MULTIPATCH.log(Level.INFO, new StringBuilder(
				"Login Request Data:").append(logdata.toString()).toString());
		fos.writeoutStream(logindata, '&');
		// Closing ends the request body; the response is read afterwards from the same connection.
		fos.close();
		in = new BufferedReader(new InputStreamReader(conn.getInputStream(),
				"UTF-8"));
		// The whole reply is collected and logged as one entry after the loop.
		StringBuffer logBuffer = new StringBuffer(
				new StringBuilder("Login Reponse from the sensor:")
						.append(sensor.getSensorAddress()).append(" is \n")
						.toString());

		String line;
		while ((line = in.readLine()) != null) {
			logBuffer.append(line);
			logBuffer.append("\n");
			mat = pat.matcher(line);

			errormat = errorpat.matcher(line);
			if (mat.find()) {
				// For a line ending value="ab12"> the substring is ab12">, rejex2 matches at index
				// 4, and sid becomes "ab12".
				String sub = line.substring(mat.end());
				pat = Pattern.compile(rejex2, Pattern.CASE_INSENSITIVE);
				mat = pat.matcher(sub);
				if (mat.find()) {
					login = true;
					sid = sub.substring(0, mat.start()).trim();
					LogMessage.statusSuccess(sensor.getSensorAddress(), "Success (Login Success)");
				}
				// Reading stops at the first sid marker, even when the closing quote is not on
				// that line.
				break;
			} else if (errormat.find()) {
				// An uptime field in the reply means the login page came back instead of the
				// configuration page, and its value carries the message.
				String sub = line.substring(errormat.end());
				if(Utils.isVersionNumber(sensor.getVersionNumber(),Utils.VER43)){
					pat = Pattern.compile(rejex6, Pattern.CASE_INSENSITIVE);
					errorpat = Pattern.compile(passrejex1,
							Pattern.CASE_INSENSITIVE);
				}
				else{
					pat = Pattern.compile(rejex5, Pattern.CASE_INSENSITIVE);
					errorpat = Pattern.compile(passrejex,
							Pattern.CASE_INSENSITIVE);
					
				}
				
				// With a value such as "Wrong name or password" in the older layout, msg gets that
				// text and the password pattern matches, giving PROCESS_LOGIN_FAILED. Any other
				// text leaves status unchanged, and run then marks the sensor INCOMPATIBLE.
				errormat = pat.matcher(sub);
				if (errormat.find()) {
					msg = sub.substring(0, errormat.start()).trim();
					Matcher passmat = errorpat.matcher(msg);
					if (passmat.find()) {
						LogMessage.counter(LogMessage.PROCESS_FAILED);
						status = PatchStatusConstants.PROCESS_LOGIN_FAILED;
						LogMessage.statusFailed(sensor.getSensorAddress(), "Failed (Login Failed)");
					}
					break;
				}
			}
		}

		LogMessage.MULTIPATCH.log(Level.INFO, logBuffer.toString());

		return login;
	}

	/**
	 * Uploads a patch file
	 * 
	 * @param url
	 * @param in
	 * @param boundary
	 */
	private void uploadFile(URL url, BufferedReader in, String boundary) {
		String fline;
		// This local shadows the msg field, so upload messages never reach the field.
		String msg = "";
		try {
			// Each request opens a new connection; the sid field is what ties the upload to the
			// login.
			HttpURLConnection urlConn = (HttpURLConnection) FormOutputStream
					.createConnection(url);
			urlConn.setRequestProperty("Accept", "*/*");
			urlConn.setRequestProperty("Content-Type",
					FormOutputStream.getContentType(boundary, 2));
			urlConn.setRequestProperty("Connection", "Keep-Alive");
			urlConn.setRequestProperty("Cache-Control", "no-cache");

			// writing stream;

			FormOutputStream fos1 = new FormOutputStream(
					urlConn.getOutputStream(), boundary);
			StringBuffer sb = new StringBuffer();
			sb.append("Patch upload Request Data :");
			if(Utils.isVersionNumber(sensor.getVersionNumber(),Utils.VER43)){
				fos1.writeField("ACTION", "firmupload");// name,val
				fos1.writeField("OPERATION", "DoIt");
				sb.append("ACTION=firmupload, OPERATION=DoIt");
			}else{
				fos1.writeField("proc", "firmupload");// name,val
				fos1.writeField("submit", "Upload");
				sb.append("proc=firmupload, submit=Upload");
			}
			// The sid part follows the action fields and comes before the file part.
			fos1.writeField("sid", sid);
			fos1.writeFile("filename", "application/octet-stream", file);// it's
																			// in
																			// bytes
			sb.append(new StringBuilder(", sid=").append(sid)
					.append(" , filename=").append(file.getName()).toString());
			LogMessage.MULTIPATCH.log(Level.INFO, sb.toString());
			fos1.close();
			in = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream(), "UTF-8"));
				// Only older-layout replies are parsed here; VER43 replies go to patchUpload43.
				if(!Utils.isVersionNumber(sensor.getVersionNumber(),Utils.VER43)){ //if not the version 4.3.2
				StringBuffer logBuffer = new StringBuffer(
						new StringBuilder("Reponse from the sensor:")
								.append(sensor.getSensorAddress())
								.append(" is \n").toString());
				boolean success = true;
				// Scanning stops after the first line that holds the message marker, whether or
				// not the closing quote follows on that line.
				while ((fline = in.readLine()) != null) {
					logBuffer.append(fline);
					logBuffer.append("\n");
					Pattern pat = Pattern.compile(rejex3,
							Pattern.CASE_INSENSITIVE);
					Matcher mat;
					mat = pat.matcher(fline);
					if (mat.find()) {

						String sub = fline.substring(mat.end());
						pat = Pattern.compile(rejex2,
								Pattern.CASE_INSENSITIVE);
						mat = pat.matcher(sub);
						if (mat.find()) {
							msg = sub.substring(0, mat.start()).trim();
							LogMessage.MULTIPATCH.log(Level.WARNING, new StringBuilder(
									"Message: ").append(msg).toString());

							// The three code checks run one after another and do not exclude each
							// other, so the last match decides status; a message with both
							// [Code:2] and [Code:1] ends as PROCESS_UPDATE_FAILED.
							Pattern errorpat = Pattern.compile(pbrokerejex,
									Pattern.CASE_INSENSITIVE);
							Matcher pbrokenmat = errorpat.matcher(msg);
							if (pbrokenmat.find()) {
								LogMessage.MULTIPATCH
										.log(Level.WARNING,
												new StringBuilder(
														"patch broken:")
														.append(pbrokenmat
																.group())
														.toString());
								LogMessage.counter(LogMessage.PROCESS_FAILED);
								status = PatchStatusConstants.PROCESS_PATCH_BROKEN;
								success = false;
							}

							errorpat = Pattern.compile(pfailrejex,
									Pattern.CASE_INSENSITIVE);
							Matcher pfailmat = errorpat.matcher(msg);
							if (pfailmat.find()) {
								LogMessage.MULTIPATCH.log(Level.WARNING,
										new StringBuilder(
												"patch upload failed:")
												.append(pfailmat.group())
												.toString());
								LogMessage.counter(LogMessage.PROCESS_FAILED);
								status = PatchStatusConstants.PROCESS_UPDATE_FAILED;
								success = false;
							}

							// if code is blank
							errorpat = Pattern.compile(pfailrejex1,
									Pattern.CASE_INSENSITIVE);
							Matcher pfailrejex1 = errorpat.matcher(msg);
							if (pfailrejex1.find()) {
								LogMessage.MULTIPATCH
										.log(Level.WARNING,
												new StringBuilder(
														"patch upload Failed:")
														.append(pfailrejex1
																.group())
														.toString());
								LogMessage.counter(LogMessage.PROCESS_FAILED);
								status = PatchStatusConstants.PROCESS_UPDATE_FAILED;
								success = false;
							}
							// If the message marker never appears, nothing is logged as success
							// and status stays PROCESS_ONGOING, so run goes on to wait for the
							// reboot.
							if(success)
								LogMessage.statusSuccess(sensor.getSensorAddress(), "Success (Patch Upload)");
						}
						break;
					}
				}
				LogMessage.MULTIPATCH.log(Level.INFO, logBuffer.toString());
			} else {
				patchUpload43(in);
			}
		} catch (IOException ioe) {
			// This message is taken to mean the sensor dropped the connection while starting its
			// reboot; status is left unchanged, so run still proceeds to waitforReboot.
			if ("Premature EOF".equals(ioe.getMessage())) {
				LogMessage.MULTIPATCH.log(Level.INFO, new StringBuilder(
						"Patch Uploaded to: ").append(
						sensor.getSensorAddress()).append(
						"System preparing for Reboot...................")
						.toString());
				LogMessage.counter(LogMessage.PROCESS_FAILED);
			} else {
				status = PatchStatusConstants.ERROR_IOEXCEPTION;
				LogMessage.counter(LogMessage.PROCESS_FAILED);
			}
		}
	}

	/**
	 * Upload a version 4.3.2 patch file and matches the response for the patch
	 * failed, broken, upgrade etc.
	 * 
	 * @param in
	 */
	private void patchUpload43(BufferedReader in) {
		String fline;
		String msg = "";
		Pattern pat;
		Matcher mat;
		StringBuffer logBuffer = new StringBuffer(new StringBuilder(
                "Reponse from the sensor:").append(
                sensor.getSensorAddress()).append(" is \n").toString());
		try {
			boolean success = true;
			while ((fline = in.readLine()) != null) {
				logBuffer.append(fline);
				logBuffer.append("\n");
				// rejex7 locates the message field and exceprejex marks the end of its value.
				pat = Pattern.compile(rejex7, Pattern.CASE_INSENSITIVE);
				mat = pat.matcher(fline);
				if (mat.find()) {
					String sub = fline.substring(mat.end());
					pat = Pattern.compile(exceprejex, Pattern.CASE_INSENSITIVE);
					mat = pat.matcher(sub);
					if (mat.find()) {
						msg = sub.substring(0, mat.start()).trim();

						// unable to upload because pbroked!
						Pattern errorpat = Pattern.compile(pbrokerejex43,
								Pattern.CASE_INSENSITIVE);
						Matcher pbrokenmat = errorpat.matcher(msg);
						// Checked in the order broken, [Code:1], then upgrade failed; the last
						// match sets status, and PROCESS_SYSTEM_BROKEN wins when the upgrade
						// phrase is present.
						if (pbrokenmat.find()) {
							LogMessage.MULTIPATCH
									.log(Level.WARNING,
											new StringBuilder("patch broken:")
													.append(pbrokenmat.group())
													.toString());
							LogMessage.counter(LogMessage.PROCESS_FAILED);
							status = PatchStatusConstants.PROCESS_PATCH_BROKEN;
							success = false;

						}
						// unable to upload due to something
						errorpat = Pattern.compile(pfailrejex,
								Pattern.CASE_INSENSITIVE);
						Matcher pfailmat = errorpat.matcher(msg);
						if (pfailmat.find()) {
							LogMessage.MULTIPATCH
									.log(Level.WARNING,
											new StringBuilder(
													"patch upload failed:")
													.append(pfailmat.group())
													.toString());
							LogMessage.counter(LogMessage.PROCESS_FAILED);
							status = PatchStatusConstants.PROCESS_UPDATE_FAILED;
							success = false;
						}

						// Firmware upgrade failed
						errorpat = Pattern.compile(upgardefailedrejex43,
								Pattern.CASE_INSENSITIVE);
						Matcher pfailrejex1 = errorpat.matcher(msg);
						if (pfailrejex1.find()) {
							LogMessage.MULTIPATCH
									.log(Level.WARNING,
											new StringBuilder("System Failed:")
													.append(pfailrejex1.group())
													.toString());
							LogMessage.counter(LogMessage.PROCESS_FAILED);
							status = PatchStatusConstants.PROCESS_SYSTEM_BROKEN;
							success = false;

						}
						if(success)
							LogMessage.statusSuccess(sensor.getSensorAddress(), "Success (Patch Upload)");
					}
					break;
				}
			}
			LogMessage.MULTIPATCH.log(Level.INFO, logBuffer.toString());

		} catch (IOException e) {
			// Handled the same way as in uploadFile, but here the exception is logged as well.
			if ("Premature EOF".equals(e.getMessage())) {
				LogMessage.MULTIPATCH.log(Level.WARNING, new StringBuilder(
						"Patch Uploaded to: ").append(
						sensor.getSensorAddress()).append(
						"System preparing for Reboot...................")
						.toString(), e);
				LogMessage.counter(LogMessage.PROCESS_FAILED);
			} else {
				status = PatchStatusConstants.ERROR_IOEXCEPTION;
				LogMessage.counter(LogMessage.PROCESS_FAILED);
				LogMessage.MULTIPATCH.log(Level.WARNING, "IO Exception ", e);
			}
		}
	}

	/**
	 * waits for a sensor to reboot
	 * 
	 * @param url
	 * @param in
	 */
	private void waitforReboot(URL url, BufferedReader in) {
		// Matches only a whole line such as "<!-- 5.1 build7 --->" with a single closing dash
		// pair, i.e. "<!-- 5.1 build7 -->", where group 2 is "5.1 build7". readLine strips the
		// line end, so the $ anchor applies.
		Pattern versionpat = Pattern.compile(versionRejex,
				Pattern.CASE_INSENSITIVE);
		boolean request = true;
		boolean found = false;
		try {
			// Waits up to 80 seconds before the first poll while holding this object's monitor, as
			// wait requires; a notify or interrupt ends the wait early, and the interrupt is
			// ignored.
			synchronized (this) {
				wait(80000);
			}
		} catch (InterruptedException ie) {

		}

		// Each pass waits 10 seconds and then makes one request; the check after each pass stops
		// the loop at the 11th attempt.
		int rqCnt = 0;
		while (request) {
			rqCnt++;
			// we are send a http request after every 10 secs
			try {
				synchronized (this) {
					wait(10000);
				}
			} catch (InterruptedException ie) {

			}
			HttpURLConnection conn;
			try {
				// A plain GET made directly from the URL, with a 30-second connect timeout.
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.setDoOutput(false);
				conn.setUseCaches(false);
				conn.setDefaultUseCaches(false);
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Cache-Control", "no-cache");
				// timeout for 30 secs on connection
				conn.setConnectTimeout(30000);
				in = new BufferedReader(new InputStreamReader(
						conn.getInputStream(), "UTF-8"));
				String line;
				Matcher versionmat;

				// The first line that matches the version pattern ends both loops.
				while ((line = in.readLine()) != null) {
					versionmat = versionpat.matcher(line);
					if (versionmat.find()) {
						// found version from there so reboot done
						status = PatchStatusConstants.PROCESS_UPDATE_SUCCESS;
						LogMessage.counter(LogMessage.PROCESS_SUCCESS);
						LogMessage.statusSuccess(sensor.getSensorAddress(), "Success (Reboot Success)");
						request = false;
						version = versionmat.group(2);
						found = true;
						break;
					}
				}

			} catch (SocketTimeoutException ste) {
				LogMessage.MULTIPATCH.log(Level.WARNING,
						new StringBuilder("Connection timeout to:").append(
								sensor.getSensorAddress()).append(
								", Re-trying after 10 secs").toString(), ste);
			} catch (ConnectException ce) {
				LogMessage.MULTIPATCH.log(Level.WARNING,
						new StringBuilder("Connection timeout to:").append(
								sensor.getSensorAddress()).append(
								", Re-trying after 10 secs").toString(), ce);
			} catch (IOException ioe) {
				// Other I/O errors set PROCESS_UPDATE_FAILED but polling goes on; a later version
				// match sets status back to success.
				status = PatchStatusConstants.PROCESS_UPDATE_FAILED;
				LogMessage.MULTIPATCH.log(Level.WARNING, new StringBuilder(
						"IO Exception----------------------> ").append(status)
						.toString(), ioe);
			}
			// try only for 10 times to check the reboot success
			if (rqCnt > 10) {
				status = PatchStatusConstants.PROCESS_UPDATE_FAILED;
				LogMessage.counter(LogMessage.PROCESS_FAILED);
				request = false;
			}
		}
		// The loop ends only when request is false, so found being false here means polling gave
		// up.
		if (request == false && found == false) {
			status = PatchStatusConstants.PROCESS_UPDATE_FAILED;
			LogMessage.counter(LogMessage.PROCESS_FAILED);
		}
	}

	/**
	 * return the status of the process
	 * 
	 * @return
	 */
	public int getStatus() {
		// Written by the worker thread without locking; read it after isFinished returns true.
		return status;
	}

	/**
	 * return the sensor address
	 * 
	 * @return
	 */
	public String getName() {
		return sensor.getSensorAddress();
	}

	/**
	 * return the flag which says the complete
	 * 
	 * @return
	 */
	public boolean isFinished() {
		return finish;
	}

	/**
	 * Return the updated version
	 * 
	 * @return
	 */
	public String getVersion() {
		return version;
	}
}
