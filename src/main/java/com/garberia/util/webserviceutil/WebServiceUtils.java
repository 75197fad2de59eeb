/*
 * Calls one operation on the .NET SOAP service and returns its result as a string. The body is a
 * SoapObject named after the method and holding the map entries as properties, the header carries
 * the username and password elements, and the envelope is sent through MyAndroidHttpTransport to
 * the WSDL URL. All names and credentials come from AppConstant. A failed call or an empty
 * response both give null.
 */
package com.garberia.util.webserviceutil;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class WebServiceUtils {

  
	  public static String callDotNetWS(String methodName, Map bodyParams) {
	        System.out.println("正在请求webService，请稍等1");
	        // Namespace plus method name, e.g. namespace + "Login" for the method "Login".
	        String SOAP_ACTION = AppConstant.GARBERIA_NAMESPACE + methodName;
	  
	        // 指定WebService的命名空间和调用的方法名    
	        SoapObject request = new SoapObject(AppConstant.GARBERIA_NAMESPACE, methodName);
	        
	        // 设置需调用WebService接口需要传入的参数  
	        if (null != bodyParams && !bodyParams.isEmpty()) {
	            // The map is raw, so each entry is cast unchecked; keys become property names
	            // through toString, values are added as they are, and the order follows the map's
	            // own iteration order.
	            Iterator<Entry> it = bodyParams.entrySet().iterator();
	             
	            while(it.hasNext()){
	                @SuppressWarnings("unchecked")
	                Entry<String, Object> e = it.next();
	                request.addProperty(e.getKey().toString(), e.getValue());
	            } 
	        }
	        
	        // 生成调用WebService方法的SOAP请求信息，并指定SOAP的版本  
	        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
	        
	        // Set because the server is a .NET service, so ksoap2 writes the body the way such
	        // services expect.
	        envelope.dotNet=true;
	        
	        envelope.bodyOut = request;

	        // 构造包含用户名和密码的SOAP头
	        Element []header = new Element[1];
	        // One parent header element with Username and Password children, all three in the
	        // service namespace.
	        header[0] = new Element().createElement(AppConstant.GARBERIA_NAMESPACE, AppConstant.GARBERIA_SOAPHEADER_ParentElement_Name);

	        Element usernameElement=new Element().createElement(AppConstant.GARBERIA_NAMESPACE, AppConstant.GARBERIA_SOAPHEADER_ChildElement_Name1);
	        Element passwordElement=new Element().createElement(AppConstant.GARBERIA_NAMESPACE, AppConstant.GARBERIA_SOAPHEADER_ChildElement_Name2);
	        
	        usernameElement.addChild(Node.TEXT,AppConstant.GARBERIA_SOAPHEADER_USERNAME);
	        header[0].addChild(Node.ELEMENT, usernameElement);
	        
	        passwordElement.addChild(Node.TEXT,AppConstant.GARBERIA_SOAPHEADER_PASSWORD);
	        header[0].addChild(Node.ELEMENT, passwordElement);
	        
	        envelope.headerOut=header;
	        
	        envelope.setOutputSoapObject(request);

	        // A new transport for each call, so calls share no connection state; 15000 is passed
	        // along with the URL.
	        MyAndroidHttpTransport androidHT = new MyAndroidHttpTransport(AppConstant.GARBERIA_WSDL_URL,
	                15000);

	        Object result = null;

	        try {
	            // 调用WebService
	            androidHT.call(SOAP_ACTION, envelope);
	            result = envelope.getResponse();
	        } catch (Exception e) {
	            e.printStackTrace();
	              // Any transport or SOAP error prints its stack trace and gives null, the same
	              // value as an empty response, so callers cannot tell the two apart.
	              return null;
	        }

	        return result!=null?result.toString():null;
	    } 

	  

}
