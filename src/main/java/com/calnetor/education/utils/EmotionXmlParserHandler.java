/*
 * A SAX handler that collects one EmotionsModel per emotion element, copying its text and fileName
 * attributes. getModels returns the live list after parsing.
 */
package com.calnetor.education.utils;

import com.calnetor.education.model.EmotionsModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析 assets/emotion.xml：每个 &lt;emotion text="[微笑]" fileName="e1_01.png"/&gt; 成为一个 EmotionsModel
 */
public class EmotionXmlParserHandler extends DefaultHandler {
	private List<EmotionsModel> models = new ArrayList<EmotionsModel>();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// A parser without namespace awareness may leave localName empty, so qName is used
		// instead.
		String name = localName == null || localName.length() == 0 ? qName : localName;
		if ("emotion".equals(name)) {
			EmotionsModel model = new EmotionsModel();
			model.setText(attributes.getValue("text"));
			model.setFileName(attributes.getValue("fileName"));
			models.add(model);
		}
	}

	public List<EmotionsModel> getModels() {
		return models;
	}
}
