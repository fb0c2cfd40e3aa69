/*
 * Builds a province, city and district tree from the SAX events of an address XML document.
 * startElement creates a fresh model for each province, city or district tag, and endElement
 * attaches the finished model to its parent. The three current fields therefore carry state
 * between the two callbacks, and the nesting of the tags decides where each item lands. After
 * parsing, getProvinces returns the list that the provinces were added to.
 */
package com.elrolor.cjp.common.manager;

import com.elrolor.cjp.common.entity.CityModel;
import com.elrolor.cjp.common.entity.DistrictModel;
import com.elrolor.cjp.common.entity.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析xml文件
 */
public class AddressXmlHandler extends DefaultHandler {

	private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
	ProvinceModel currentProvince = new ProvinceModel();
	CityModel currentCity = new CityModel();
	DistrictModel currentDistrict = new DistrictModel();

	public List<ProvinceModel> getProvinces() {
		return provinces;
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attr) throws SAXException {
		// Attributes are read by position, not by name: index 0 is taken as the name, and for a
		// district index 1 is taken as the zip code.
		if (qName.equals("province")) {
			currentProvince = new ProvinceModel();
			currentProvince.setName(attr.getValue(0));
			// 初始化List
			currentProvince.setCityList(new ArrayList<CityModel>());
		} else if (qName.equals("city")) {
			currentCity = new CityModel();
			currentCity.setName(attr.getValue(0));
			// 初始化List
			currentCity.setDistrictList(new ArrayList<DistrictModel>());
		} else if (qName.equals("district")) {
			currentDistrict = new DistrictModel();
			currentDistrict.setName(attr.getValue(0));
			currentDistrict.setZipcode(attr.getValue(1));
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// A closing district tag is added to the city opened last, and a closing city tag to the
		// province opened last; this relies on closing tags arriving innermost first.
		if (qName.equals("district")) {
			currentCity.getDistrictList().add(currentDistrict);
		} else if (qName.equals("city")) {
			currentProvince.getCityList().add(currentCity);
		} else if (qName.equals("province")) {
			provinces.add(currentProvince);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
	}
}
