/*
 * Holds the service namespace, the server-based endpoint URLs, and the SOAP header element names
 * and credentials that the web-service caller reads when it builds each request.
 */
package com.garberia.util.webserviceutil;

public class AppConstant
{
    static String GARBERIA_NAMESPACE = "http://service-ns.example/";
        
    // 服务器地址（scheme+host+port）取自系统属性 garberia.server，未设置时用原地址
    static String GARBERIA_SERVER = System.getProperty("garberia.server", "http://api-host.example:8399");
    /**
     * Built once when the class loads, so the garberia.server property must be set before this
     * class is first used.
     */
    static String GARBERIA_WSDL_URL = GARBERIA_SERVER + "/WebService.asmx";
    public static String GARBERIA_AVATAR_URL=GARBERIA_SERVER + "/upload/member_photos/";
	
    static String GARBERIA_SOAPHEADER_ParentElement_Name="MXSoapHeader";
    static String GARBERIA_SOAPHEADER_ChildElement_Name1="Username";
    static String GARBERIA_SOAPHEADER_ChildElement_Name2="Password";
    static String GARBERIA_SOAPHEADER_USERNAME="YOUR_SOAP_USERNAME";
    static String GARBERIA_SOAPHEADER_PASSWORD="YOUR_SOAP_PASSWORD";
}
