/*
 * Client for the DRM SOAP service. Each step builds a SoapObject for a method in
 * urn:DrmControllerwsdl, sends it as a SOAP 1.1 envelope with dotNet set to the server URL plus
 * myConfig.vExtensionDRMURL, and parses the response text with a SAX handler. Every public call
 * returns the shared vResult array, with a success flag in slot 0 and a message, key or error text
 * in slot 1. onUserLogin chains server config, login and device registration, then stores the
 * user. onGetMyBook uses the stored user to fetch the encrypted book list and gets the device key
 * through onGetSecretKey, then decrypts the list and rewrites the book table.
 */
package com.prilano.services;

import android.content.Context;
import android.util.Base64;

import com.prilano.configs.myConfig;
import com.prilano.database.Database;
import com.prilano.drmdecoder.DrmDecoder;
import com.prilano.globalvars.MyApp;
import com.prilano.handler.ParserXMLBook;
import com.prilano.handler.ParserXMLGetMyBook;
import com.prilano.handler.ParserXMLGetServerConfig;
import com.prilano.handler.ParserXMLLogin;
import com.prilano.handler.ParserXMLRegisterDevice;
import com.prilano.handler.ParserXMLSecretKey;
import com.prilano.items.ParserXMLDataBook;
import com.prilano.items.ParserXMLDataGetMyBook;
import com.prilano.items.ParserXMLDataGetServerConfig;
import com.prilano.items.ParserXMLDataLogin;
import com.prilano.items.ParserXMLDataRegisterDevice;
import com.prilano.items.ParserXMLDataSecretKey;
import com.prilano.utils.Utils;

import java.io.StringReader;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class MyService {

	private String        TAG = MyService.class.getName();
	private SoapObject    vRequest;        
    /**
     * Rewritten at the start of each request step, so they hold only the last request's values.
     */
    private String        SOAP_ACTION, METHOD_NAME, NAMESPACE;
    /**
     * The same array is returned by reference from every call, so a caller that keeps it sees it
     * change on the next call.
     */
    private Object[]      vResult = new Object[3]; 
    
    private Context             vContext;
    private MyServiceProcess    vMyServiceProcess;

	public MyService(Context pContext){
        try{
        	vContext = pContext;
        	vMyServiceProcess = new MyServiceProcess();
        }catch(Exception e){}
    }
	
	/**
	 * Three round trips in order. getServerConfig decides how the password is sent: passwordtype
	 * "0" sends it as given, any other value sends Utils.MD5 of it. userLogin2 must answer "true"
	 * in any case, else slot 1 carries the server's message. registerDevice sends this device's
	 * UUID with platform "a"; vSuccess "1" leads to onInsertUser, whose first slot sets slot 0,
	 * while slot 1 holds the raw registration response. Any exception ends with false and the
	 * exception text.
	 */
	public Object[] onUserLogin(String pEmail, String pPassword, String pURL) {
		try {
			String vPassword = "";
			SOAP_ACTION = "urn:DrmControllerwsdl#getServerConfig";
			NAMESPACE = "urn:DrmControllerwsdl";
			METHOD_NAME = "getServerConfig";
			vRequest = new SoapObject(NAMESPACE, METHOD_NAME);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(vRequest);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(pURL
					+ myConfig.vExtensionDRMURL, 100000);

			androidHttpTransport.call(SOAP_ACTION, envelope);
			String responseText = envelope.getResponse().toString();

			SAXParserFactory saxPF = SAXParserFactory.newInstance();
			SAXParser saxP = saxPF.newSAXParser();
			XMLReader xmlR = saxP.getXMLReader();
			
			ParserXMLGetServerConfig vParserXMLGetServerConfig = new ParserXMLGetServerConfig();
			xmlR.setContentHandler(vParserXMLGetServerConfig);	
			xmlR.parse(new InputSource(new StringReader(responseText)));
			ParserXMLDataGetServerConfig vParserXMLDataGetServerConfig = vParserXMLGetServerConfig.getPagesXMLData();

			SOAP_ACTION = "urn:DrmControllerwsdl#userLogin2";
			NAMESPACE = "urn:DrmControllerwsdl";
			METHOD_NAME = "userLogin2";
			vRequest = new SoapObject(NAMESPACE, METHOD_NAME);
			
			vRequest.addProperty("email", pEmail);
			if(vParserXMLDataGetServerConfig.passwordtype.equalsIgnoreCase("0")){
				vPassword = pPassword;
			}else{
				vPassword = Utils.MD5(pPassword);
			}
			vRequest.addProperty("password", vPassword);

			SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope1.dotNet = true;

			envelope1.setOutputSoapObject(vRequest);

			HttpTransportSE androidHttpTransport1 = new HttpTransportSE(pURL
					+ myConfig.vExtensionDRMURL, 100000);

			androidHttpTransport1.call(SOAP_ACTION, envelope1);
			responseText = envelope1.getResponse().toString();

			xmlR = SAXParserFactory.newInstance().newSAXParser().getXMLReader();

			ParserXMLLogin myXMLHandler = new ParserXMLLogin();

			xmlR.setContentHandler(myXMLHandler);
			InputSource source = new InputSource(new StringReader(responseText));
			xmlR.parse(source);

			ParserXMLDataLogin data = myXMLHandler.getPagesXMLData();
			if (data.vResult.equalsIgnoreCase("true")) {

				SOAP_ACTION = "urn:DrmControllerwsdl#registerdevice";
				NAMESPACE = "urn:DrmControllerwsdl";

				METHOD_NAME = "registerDevice";

				vRequest = new SoapObject(NAMESPACE, METHOD_NAME);
				vRequest.addProperty("deviceId", Utils.getUUID(vContext));
				vRequest.addProperty("email", pEmail);
				vRequest.addProperty("platform", "a");
				SoapSerializationEnvelope envelope2 = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope2.dotNet = true;

				envelope2.setOutputSoapObject(vRequest);
				// This registration step uses a 10000 ms timeout, while the other requests here
				// use 100000 ms.
				HttpTransportSE androidHttpTransport2 = new HttpTransportSE(
						pURL + myConfig.vExtensionDRMURL, 10000);

				androidHttpTransport2.call(SOAP_ACTION, envelope2);
				responseText = envelope2.getResponse().toString();
				xmlR = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
				ParserXMLRegisterDevice vParserXMLRegisterDevice = new ParserXMLRegisterDevice();
				xmlR.setContentHandler(vParserXMLRegisterDevice);
				xmlR.parse(new InputSource(new StringReader(responseText)));
				ParserXMLDataRegisterDevice vParserXMLDataRegisterDevice = vParserXMLRegisterDevice
						.getPagesXMLData();
				
				if(vParserXMLDataRegisterDevice.vSuccess.equalsIgnoreCase("1")){
					
					Database vDatabase = new Database(vContext).open();
					
					if(((Boolean)vDatabase.onInsertUser(pEmail, vParserXMLDataRegisterDevice.vRegisterID, pURL)[0])){
						vResult[0] = true;
						vResult[1] = responseText;
					}else {
						vResult[0] = false;
						vResult[1] = responseText;
					}
					
					vDatabase.close();
					
				} else {
					vResult[0] = false;
					vResult[1] = responseText;
				}
			} else {
				vResult[0] = false;
				vResult[1] = data.vMessage;
			}
		} catch (Exception e) {
			vResult[0] = false;
			vResult[1] = e.toString();
		}
		return vResult;
	}
	
	/**
	 * pUser is read by position: index 1 is the register ID sent as registerId, index 2 the server
	 * base URL. Slot 1 returns the parsed key text, which onGetMyBook decodes as Base64.
	 */
	public Object[] onGetSecretKey(List<String> pUser ){
		try{
    		
			SOAP_ACTION = "urn:DrmControllerwsdl#getDeviceSecretKey2";
			NAMESPACE = "urn:DrmControllerwsdl";
			METHOD_NAME = "getDeviceSecretKey2";
			
			vRequest = new SoapObject(NAMESPACE, METHOD_NAME);
			
			vRequest.addProperty("registerId", pUser.get(1));
			
			//connect to webservice
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	  		
	  		envelope.dotNet=true;
	  		
	  		envelope.setOutputSoapObject(vRequest);
	  		HttpTransportSE androidHttpTransport=  new HttpTransportSE(pUser.get(2)+myConfig.vExtensionDRMURL,100000);
	  		androidHttpTransport.call(SOAP_ACTION, envelope);
	  		
	  		//get response here
	  		String responseText = envelope.getResponse().toString();
	  		
	  		SAXParserFactory saxPF = SAXParserFactory.newInstance();	
	  		SAXParser saxP = saxPF.newSAXParser();
	  		XMLReader xmlR = saxP.getXMLReader();
	  		ParserXMLSecretKey myXMLHandler  = new ParserXMLSecretKey();
			
	  		xmlR.setContentHandler(myXMLHandler);
			InputSource source = new InputSource(new StringReader(responseText)); 
			xmlR.parse(source);
			
			ParserXMLDataSecretKey data = myXMLHandler.getPagesXMLData();
			
			vResult[0] = true;
			vResult[1] = data.vKey;
		}catch(Exception e){
			vResult[0] = false;
			vResult[1] = e.toString();
		}
		return vResult;
	}
	
	/**
	 * Success means only that getServerVersion completed without an exception; the response body
	 * is never read, so this acts as a reachability check.
	 */
	public Object[] onVerifiedDRM(String pURL ){
		try{
	  		SOAP_ACTION = "urn:DrmControllerwsdl#getServerVersion";
			NAMESPACE = "urn:DrmControllerwsdl";
			METHOD_NAME = "getServerVersion";
			vRequest = new SoapObject(NAMESPACE, METHOD_NAME);
			
			//connect to webservice
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	  		
	  		envelope.dotNet=true;
	  		envelope.setOutputSoapObject(vRequest);
	  		HttpTransportSE androidHttpTransport=  new HttpTransportSE(pURL+myConfig.vExtensionDRMURL,100000);
	  		androidHttpTransport.call(SOAP_ACTION, envelope);
	  		vResult[0] = true;
			vResult[1] = "Success";
		}catch(Exception e){
			vResult[0] = false;
			vResult[1] = e.toString();
		}
		return vResult;
	}
	
	/**
	 * The user list from MyApp supplies the register ID at index 1 and the base URL at index 2, as
	 * in onGetSecretKey. The book list is fetched first, and the key fetch must succeed before
	 * decryption.
	 */
	public Object[] onGetMyBook(){
		try{
			MyApp vMyApp   = (MyApp) vContext.getApplicationContext();
			List<String> vListUser = vMyApp.getUserAndDDcode();
			SOAP_ACTION = "urn:DrmControllerwsdl#getMyBook2";
			NAMESPACE = "urn:DrmControllerwsdl";
			METHOD_NAME = "getMyBook2";
			
			vRequest = new SoapObject(NAMESPACE, METHOD_NAME);
			
			vRequest.addProperty("registerId", vListUser.get(1));
			SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			
	  		envelope1.dotNet=true;

	  		envelope1.setOutputSoapObject(vRequest);
	  		
	  		HttpTransportSE androidHttpTransport1=  new HttpTransportSE(vListUser.get(2)+myConfig.vExtensionDRMURL,100000);
	  		androidHttpTransport1.call(SOAP_ACTION, envelope1);
	  		String responseText = envelope1.getResponse().toString();
	  		
	  		XMLReader xmlR1 = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			ParserXMLGetMyBook myXMLHandler  = new ParserXMLGetMyBook();
			
	  		xmlR1.setContentHandler(myXMLHandler);
			InputSource source1 = new InputSource(new StringReader(responseText)); 
			xmlR1.parse(source1);
			
			ParserXMLDataGetMyBook data = myXMLHandler.getPagesXMLData();    
			
			// vObjectKey is the same array as vResult, so the key in slot 1 must be read before
			// vResult is written again, as happens below.
			Object[] vObjectKey = onGetSecretKey(vListUser);
			if(((Boolean) vObjectKey[0])){
				// A malformed Base64 key throws here, and the call returns false with that error
				// text.
				byte[] decodekey = Base64.decode(((String) vObjectKey[1]), Base64.DEFAULT);
				
				
				
				// getBytes uses the platform default charset, which is UTF-8 on Android.
				byte[] addKey = "ITLAOTVIEN".getBytes(); 
				
				// full key = device secret key followed by the fixed suffix
				byte[] fullKey = new byte[decodekey.length + addKey.length];
				
				System.arraycopy(decodekey, 0, fullKey, 0, decodekey.length);
				
				System.arraycopy(addKey, 0, fullKey, decodekey.length, addKey.length);
				
				String vDataXML = DrmDecoder.decrypt(data.vContent, fullKey);
				
				
				XMLReader xmlR = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		  		ParserXMLBook vParserXMLBook  = new ParserXMLBook();
				
		  		xmlR.setContentHandler(vParserXMLBook);
		  		// Bare ampersands would make the SAX parse fail, so each is escaped first.
		  		// Existing entities such as "&lt;" also become "&amp;lt;" and reach the handler as
		  		// literal text.
		  		String vDataXMLReOrg = replaceSpecialCharacters(vDataXML);
				InputSource source = new InputSource(new StringReader(vDataXMLReOrg)); 
				xmlR.parse(source);
				
				ParserXMLDataBook _data = vParserXMLBook.getPagesXMLData();

				
				// The table is opened only after decryption and parsing succeed, so a failure in
				// any earlier step leaves the previous book table in place.
				Database vDatabase = new Database(vContext).open();
				vDatabase.onDeleteAllBook();
				// The parser's lists are read in parallel, one book per index, with the loop
				// bounded by the size of the book code list.
				for(int i=0; i<_data.getBookCode().size(); i++){
					vDatabase.onInsertBook(_data.getBookCode().get(i), 
							               _data.getName().get(i), 
							               _data.getCategory().get(i), 
							               myConfig.vEBook, 
							               _data.getAuthor().get(i), 
							               _data.getPublisher().get(i), 
							               _data.getBorrowedExpire().get(i), 
							               _data.getDescription().get(i), 
							               _data.getLicense().get(i), 
							               _data.getCover().get(i), 
							               _data.getSidecover().get(i), 
							               _data.getDownloadUrl().get(i), 
							               "_data.getDownloadUrlVDO().get(i)");
				}
				vDatabase.close();
			
				vResult[0] = true;
				vResult[1] = "Success";
				
			}else{
				vResult[0] = false;
				// Slot 1 is set to an empty string here, which replaces the error text that
				// onGetSecretKey had left in the shared array.
				vResult[1] = "";
			}
		}catch(Exception e){
			vResult[0] = false;
			vResult[1] = e.toString();
		}
		return vResult;
	}
	
	/**
	 * Every '&' becomes "&amp;" and all other characters are copied unchanged: "A & B" becomes "A
	 * &amp; B". Empty text gives DONE at once and returns an empty string.
	 */
	public String replaceSpecialCharacters(String aText){
		StringBuilder result = new StringBuilder();
		final StringCharacterIterator iterator = new StringCharacterIterator(aText);

		char character = iterator.current();
		
		while (character != CharacterIterator.DONE) {
		
			if (character == '&'){
				result.append("&amp;");
			}else{
				result.append(character);
			}
			character = iterator.next();
		}
		return result.toString();
	}
	
}
