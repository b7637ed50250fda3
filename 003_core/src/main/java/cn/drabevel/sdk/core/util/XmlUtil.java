/*
 * Serializes an object to XML with a new XStream that reads naming annotations from each class it
 * meets.
 */
package cn.drabevel.sdk.core.util;

import com.thoughtworks.xstream.XStream;

/**
 * XML 工具类（XStream，按注解命名）.
 */
public class XmlUtil {

	private XmlUtil() {
	}

	/**
	 * 对象转XML.
	 */
	public static String toXml(Object object) {
		XStream xStream = new XStream();
		xStream.autodetectAnnotations(true);
		return xStream.toXML(object);
	}

}
