/*
 * Base for parsers that turn a raw response string into a list of objects, recording whether that
 * format is JSON or XML.
 */
package com.zensaro.weishimei.net;

import java.util.List;

/**
 * 当网络的resonponse回来抽取成对象的时候，
 * 每个model实例中实现这样的一个parser，
 * 统一处理XML或者JSON的转换
 */
public abstract class ADataParser {
	public static enum PARSER_TYPE {
		JSON, XML
	}

	protected PARSER_TYPE parserType = null;

	public abstract List<?> parseDataFromRawType(String data);

	public ADataParser(PARSER_TYPE parserType) {
		this.parserType = parserType;
	}
}
