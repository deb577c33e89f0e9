/*
 * Runs a background worker that talks to the purchase server for one user over HTTP(S) GET.
 * Callers hand it work through queuePurchase, and it starts with a fetch already pending. run
 * waits on a shared lock until a fetch, a stop or a pending purchase is flagged, then sends the
 * purchase before fetching. Both operations first call refreshToken, which signs the user,
 * project, secret and UTC hour with SHA-1 to get a token. Successful replies overwrite the
 * tracker's saved purchase list, and results go to the listener on this thread.
 */
package valrarix.tracker;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
class PurchaseSyncThread extends Thread
{
	PurchaseTracker tracker;
	private PurchaseConfig config;
	private PurchaseListener listener;
	private Context context;
	private String userId;
	/**
	 * Guards fetchRequested, stopRequested and pendingPurchase. run waits on this same monitor and
	 * queuePurchase notifies it.
	 */
	private Object lock;
	private boolean stopRequested;
	
	private boolean fetchRequested;
	/**
	 * Holds at most one queued purchase id; empty or null means queuePurchase may fill it.
	 */
	private String pendingPurchase;

	/**
	 * The token is reused across requests until it is empty or tokenExpired is set; either case
	 * makes refreshToken ask for a new one.
	 */
	private String token;
	private boolean tokenExpired;

	PurchaseSyncThread(PurchaseTracker tracker, PurchaseConfig config, PurchaseListener listener, Context context, String userId)
	{
		this.tracker = tracker;
		this.config = config;
		this.listener = listener;
		this.context = context;
		this.userId = userId;
		this.lock = new Object();
		// Fetch the user's purchases from the server as soon as the thread runs
		this.fetchRequested = true;
	}

	// Return empty string if operation failed.
	private String httpGet(URI targetUri)
	{
		String body = "";
		InputStream is = null;
		HttpURLConnection conn = null;

		try
		{
			if (targetUri != null)
			{
				// The query carries the token or signature, so it is left out of the log
				Logger.info("Acme Purchase Tracker", "Open URL [" + targetUri.getScheme() + "://" + targetUri.getRawAuthority() + targetUri.getRawPath() + "]");
				// Only https gets the client-certificate setup. A URI with no scheme throws on
				// toLowerCase and ends in the catch below with an empty body.
				if (TextUtils.equals(targetUri.getScheme().toLowerCase(Locale.ENGLISH), "https")) {
					HttpsURLConnection sConn = (HttpsURLConnection) targetUri.toURL().openConnection();
					conn = sConn;
					
					if (config.isEnabled())
					{
						InputStream ksIs = config.openClientKeyStream(context);
						InputStream trustIs = config.openTrustStream(context);
						String password = config.getClientKeyPassword();
						String trustPassword = config.getTrustPassword();
	
						KeyManager[] keyManagers = null;
						// A store is loaded only when both a stream and a non-empty password
						// exist; the same password unlocks the store and its keys.
						if (ksIs != null && !TextUtils.isEmpty(password))
						{
					        KeyStore ks = KeyStore.getInstance(config.getKeyStoreType());
		
					        ks.load(ksIs, password.toCharArray());
							KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
							kmf.init(ks, password.toCharArray());
							keyManagers = kmf.getKeyManagers();
						}
						KeyStore trustStore = null;
						if (trustIs != null && !TextUtils.isEmpty(trustPassword))
						{
							trustStore = KeyStore.getInstance(config.getTrustStoreType());
							trustStore.load(trustIs, trustPassword.toCharArray());
						}
						// The connection keeps its default socket factory unless client keys or a
						// trust store were loaded.
						if (keyManagers != null || trustStore != null)
						{
							ClientCertSocketFactory factory = new ClientCertSocketFactory(keyManagers, trustStore, new SecureRandom());
							sConn.setSSLSocketFactory(factory);
						}
						
						// The streams are no longer needed once the stores are loaded into memory;
						// close failures are ignored.
						if (ksIs != null)
						{
							try
							{
								ksIs.close();
							}
							catch (Exception err)
							{
								
							}
						}
						
						if (trustIs != null)
						{
							try
							{
								trustIs.close();
							}
							catch (Exception err)
							{
								
							}
						}
					}
					
					// Hostnames are checked whatever trustAllHostnames says
					if (config.trustAllHostnames)
					{
				        sConn.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
					}
				}
				else
				{
					conn = (HttpURLConnection) targetUri.toURL().openConnection();
				}
	
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				// getResponseCode sends the request. A non-200 code is only logged, but for codes
				// of 400 or more getInputStream throws, so the result is empty.
				int responseCode = conn.getResponseCode();
				String message = conn.getResponseMessage();
				if (responseCode != 200)
				{
					if (message != null)
						Logger.warning("Acme Purchase Tracker", "http response: " + responseCode + " - " + message);
					else
						Logger.warning("Acme Purchase Tracker", "http response: " + responseCode);
				}

				is = conn.getInputStream();

				byte[] buffer = new byte[512];
				int read;
				// Decoded once at the end, so a character split between two reads stays whole
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				while ((read = is.read(buffer)) > 0)
				{
					b.write(buffer, 0, read);
				}
				body = b.toString("UTF-8");
			}
		}
		catch (Exception err)
		{
			// Any failure leaves body empty, including a bad store, a network error or a null URI;
			// callers treat an empty body as failure.
			if (LogConfig.logLevel >= LogLevel.STACK_TRACE)
				err.printStackTrace();
		}
		finally
		{
			try
			{
				if (is != null)
					is.close();
			}
			catch (Exception err)
			{
			}
			if (conn != null)
				conn.disconnect();
		}
		return body;
	}
	
	// Build URI based on config URI and specified path
	private URI buildUri(String specifiedPath, String query)
	{
		URI result = null;
		URI source = config.serverUri;

		String path = "";
		
		try
		{
			if (source != null)
			{
				String existingPath = config.serverUri.getPath();
				if (!TextUtils.isEmpty(existingPath))
				{
					// Drops the last segment when the path ends in a slash or that segment has a
					// dot. For example, /api/index.php and /api/ both become /api, while /api/v1
					// stays, giving /api/get_user_token.php or /api/v1/get_user_token.php.
					int lastSlash = existingPath.lastIndexOf("/");
					int lastDot = existingPath.lastIndexOf(".");
					if (lastSlash > -1)
					{
						// If last slash appear in the last char, or there is a dot after last slash
						if (lastSlash == existingPath.length() - 1
							|| lastDot > lastSlash)
						{
							existingPath = existingPath.substring(0, lastSlash);
						}
					}
					path = existingPath;
				}
				
				// This URI constructor percent-encodes characters that are illegal in the path or
				// query. A null serverUri or a URISyntaxException returns null, which httpGet
				// turns into an empty body.
				result = new URI(config.serverUri.getScheme(), config.serverUri.getUserInfo()
					, config.serverUri.getHost()
					, config.serverUri.getPort()
					, path + specifiedPath
					, query, null);
			}
		}
		catch (URISyntaxException err)
		{
		}
		
		return result;
	}

	// This should run in tracking thread. 
	private void fetchPurchases()
	{
		// When no token can be had, the request is skipped and the listener hears failure.
		refreshToken();
		
		boolean success = false;
		
		if (!TextUtils.isEmpty(userId)
			&& !TextUtils.isEmpty(token))
		{
			String xhrResponse = httpGet(buildUri("/get_user_purchase.php", "user=" + userId + "&projectid=" + config.projectId + "&token=" + token));
			
			if (!TextUtils.isEmpty(xhrResponse))
			{
				ArrayList purchases = new ArrayList();
				
				Logger.info("Acme Purchase Tracker", "Response [" + xhrResponse + "]");
				
				// Try to parse JSON response to get a list of purchased item
				try
				{
					JSONObject jsonResponse = new JSONObject(xhrResponse);
					int errorCode = jsonResponse.getInt("errorCode");
					// Code 0 carries the full list, which replaces the saved one. Code 5 marks the
					// token expired and flags another fetch, so run loops straight back without
					// waiting, and refreshToken then gets a new token.
					if (errorCode == 0)
					{
						JSONArray purchasesJson = jsonResponse.getJSONArray("purchases");
						for (int i = 0; i < purchasesJson.length(); ++i)
						{
							String purchase = purchasesJson.getString(i);
							purchases.add(purchase);
						}
						
						success = true;
					}
					else if (errorCode == 5)
					{
						tokenExpired = true;
						synchronized (lock)
						{
							// Re-run this operation
							this.fetchRequested = true;
						}
					}
					else
					{
						Logger.warning("Acme Purchase Tracker", "Responsed with error code [" + errorCode + "]");
					}
				}
				catch (Exception err)
				{
					if (LogConfig.logLevel >= LogLevel.STACK_TRACE)
						err.printStackTrace();
				}
				
				if (success)
				{
					synchronized (tracker)
					{
						// The false flag stores ids as received, without escaping commas or
						// backslashes.
						tracker.savePurchases(purchases, false);
					}
				}
			}
		}
		
		// Called after every attempt, so an expired token gives one failed callback before the
		// retry reports.
		if (listener != null)
			listener.onPurchasesSynced(success);
	}
	
	// Refresh token for a user from server
	private void refreshToken()
	{
		// The token is cleared before refreshing, so a failed refresh leaves it empty and callers
		// skip their request.
		if (tokenExpired || TextUtils.isEmpty(token))
		{
			token = "";
			
			if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(config.signingSecret))
			{
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
				dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				
				// Because the UTC hour is part of the text, the signature changes each hour. For
				// user u1, project 7 and secret k, the text is u17k followed by the date and hour
				// in yyyy-MM-dd HH form.
				String source = userId + config.projectId + config.signingSecret + dateFormat.format(new Date());
				
				
				String sha1 = "";
				try
				{
					MessageDigest digest = MessageDigest.getInstance("SHA-1");
					byte[] hashData = digest.digest(source.getBytes("UTF-8"));
					StringBuffer buffer = new StringBuffer();
					
					for (byte hash : hashData) {
			            // %02X writes each byte as two hex digits, negatives included, so the
			            // 20-byte digest becomes 40 characters.
			            buffer.append(String.format(Locale.ENGLISH, "%02X", hash));
					}
					
		            sha1 = buffer.toString().toLowerCase(Locale.ENGLISH);
				}
				catch (Exception err)
				{
					if (LogConfig.logLevel >= LogLevel.STACK_TRACE)
						err.printStackTrace();
				}
	            
				if (!TextUtils.isEmpty(sha1))
				{
					String xhrResponse = httpGet(buildUri("/get_user_token.php", "user=" + userId + "&projectid=" + config.projectId + "&signature=" + sha1));
					
					if (!TextUtils.isEmpty(xhrResponse))
					{
						// The response carries the token, so its body is not logged
						Logger.info("Acme Purchase Tracker", "Response received");
						
						try
						{
							JSONObject jsonResponse = new JSONObject(xhrResponse);
							int errorCode = jsonResponse.getInt("errorCode");
							// Only a non-empty token clears tokenExpired. Code 6 saves null, which
							// stores an empty string and wipes the saved purchases.
							if (errorCode == 0)
							{
								String temp = jsonResponse.getString("token");
								if (!TextUtils.isEmpty(temp))
								{
									token = temp;
									tokenExpired = false;
								}
							}
							else if (errorCode == 6)
							{
								Logger.warning("Acme Purchase Tracker", "Signature is invalid, delete existing purchases");
								synchronized (tracker)
								{
									tracker.savePurchases(null, false);
								}
							}
							else
							{
								Logger.warning("Acme Purchase Tracker", "Responsed with error code [" + errorCode + "]");
							}
						}
						catch (Exception err)
						{
							if (LogConfig.logLevel >= LogLevel.STACK_TRACE)
								err.printStackTrace();
						}
					}
				}
			}
		}
		
	}

	// This should run in tracking thread. 
	private void sendPurchase(String purchaseId)
	{
		// This local shadows the field, so an expiry seen here reaches the field only in the
		// branch below.
		boolean tokenExpired = false;
		boolean purchaseSent = false;
		
		refreshToken();
		
		if (!TextUtils.isEmpty(userId)
			&& !TextUtils.isEmpty(token))
		{
			String xhrResponse = httpGet(buildUri("/set_user_purchase.php", "user=" + userId + "&projectid=" + config.projectId + "&purchase=" + purchaseId + "&token=" + token));
			if (!TextUtils.isEmpty(xhrResponse))
			{
				ArrayList purchases = new ArrayList();
				
				Logger.info("Acme Purchase Tracker", "Response [" + xhrResponse + "]");
				
				boolean success = false;
				// Try to parse JSON response to get a list of purchased item
				try
				{
					JSONObject jsonResponse = new JSONObject(xhrResponse);
					int errorCode = jsonResponse.getInt("errorCode");
					if (errorCode == 0)
					{
						JSONArray purchasesJson = jsonResponse.getJSONArray("purchases");
						for (int i = 0; i < purchasesJson.length(); ++i)
						{
							String purchase = purchasesJson.getString(i);
							purchases.add(purchase);
						}
						
						success = true;
					}
					else if (errorCode == 5)
					{
						tokenExpired = true;
					}
					else 
					{
						Logger.warning("Acme Purchase Tracker", "Responsed with error code [" + errorCode + "]");
					}
				}
				catch (Exception err)
				{
					if (LogConfig.logLevel >= LogLevel.STACK_TRACE)
						err.printStackTrace();
				}
				
				if (success)
				{
					// The purchase counts as sent only if the returned list contains it; the list
					// replaces the saved one either way.
					if (purchases.contains(purchaseId))
					{
						purchaseSent = true;
					}
					
					synchronized (tracker)
					{
						tracker.savePurchases(purchases, false);
					}
				}
			}
		}
		
		// On expiry the purchase stays pending and the field is set, so run sends it again after a
		// token refresh. Any other outcome frees the slot, and a failed send is not retried.
		if (!tokenExpired)
		{
	        synchronized (lock) 
	        {
	        	pendingPurchase = "";
			}
		
		}
		else
		{
			this.tokenExpired = true;
		}
		
		// The listener hears every attempt, so an expired token makes one purchase report false
		// before the retry's result.
		if (this.listener != null)
		{
			this.listener.onPurchaseResult(purchaseId, purchaseSent);
		}
	}
	
	// Add a purchase to queue
	public boolean queuePurchase(String purchaseId)
	{
		boolean success = false;
        synchronized (lock) 
        {
        	// Only one purchase can wait. While the slot is taken, this returns false and the id
        	// is not queued; notifyAll wakes run from its wait.
        	if (TextUtils.isEmpty(pendingPurchase)) {
        		pendingPurchase = purchaseId;
                lock.notifyAll();
                success = true;
        	}
		}
		
		return success;
	}

	@Override
	public void run()
	{
		while (true)
		{
			boolean shouldFetch, shouldStop;
			String purchaseToSend;
			
	        synchronized (lock) 
	        {
				// The flags are checked under the lock, so a notify sent before wait is not
				// missed. An interrupt or a spurious wakeup falls through and loops back if
				// nothing is set.
				if (!fetchRequested && !stopRequested &&
						TextUtils.isEmpty(pendingPurchase)) 
				{
		            try
		            {
		                lock.wait();
		            }
		            catch (InterruptedException err)
		            {
		            	
		            }
				}
				shouldFetch = fetchRequested;
				shouldStop = stopRequested;
				// The purchase is read but not cleared here; sendPurchase clears it, so
				// queuePurchase rejects new ids until the send ends.
				purchaseToSend = pendingPurchase;
				fetchRequested = false;
				stopRequested = false;
			}
	        
	        // A stop ends the loop before any other work flagged in the same pass.
	        if (shouldStop)
	        {
	        	break;
	        }
	        
	        // A purchase goes out before a fetch flagged in the same pass, so that fetch sees the
	        // list after the purchase.
	        if (!TextUtils.isEmpty(purchaseToSend))
	        {
	        	sendPurchase(purchaseToSend);
	        }
	        
	        if (shouldFetch)
	        	fetchPurchases();
	        
		}
	}
	
}
