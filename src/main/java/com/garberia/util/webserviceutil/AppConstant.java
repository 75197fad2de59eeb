package com.garberia.util.webserviceutil;

public class AppConstant
{
    static String GARBERIA_NAMESPACE = "http://service-ns.example/";
        
    static String GARBERIA_WSDL_URL = "http://api-host.example:8399/WebService.asmx";
    public static String GARBERIA_AVATAR_URL="http://api-host.example:8399/upload/member_photos/";
	
    static String GARBERIA_SOAPHEADER_ParentElement_Name="MXSoapHeader";
    static String GARBERIA_SOAPHEADER_ChildElement_Name1="Username";
    static String GARBERIA_SOAPHEADER_ChildElement_Name2="Password";
    static String GARBERIA_SOAPHEADER_USERNAME="YOUR_SOAP_USERNAME";
    static String GARBERIA_SOAPHEADER_PASSWORD="YOUR_SOAP_PASSWORD";
}
