/*
 * Sends one prepared SOAP request as a SOAP 1.1 envelope with dotNet set to a fixed service
 * endpoint, and returns the success flag and the response or error text. _result is a field, so
 * each call returns the same array and overwrites the previous outcome.
 */
package com.prilano.services;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MyServiceProcess {

	String TAG = MyServiceProcess.class.getName();
	
	Object[] _result = new Object[2]; 
	
	public Object[] process(SoapObject pRequest, String SOAP_ACTION){
		try{
			//connect to webservice
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	  		
	  		envelope.dotNet=true;
	  		
	  		envelope.setOutputSoapObject(pRequest);
	  		HttpTransportSE androidHttpTransport=  new HttpTransportSE("http://ebook.example/drm-ilove/soap/drm/service/ws/1",100000);
	  		androidHttpTransport.call(SOAP_ACTION, envelope);
	  		
	  		_result[0] = true;
			_result[1] = envelope.getResponse().toString();
		}catch(Exception e){
			Log.e(TAG, e.toString());
			_result[0] = false;
			_result[1] = e.toString();
		}	
		return _result;
	}
}
