/*
 * Parses the XML resource named by configName once into two static maps and answers every later
 * lookup from them. Elements outside any TAG block are kept, but inside TAG blocks only the block
 * whose name equals the active CONFIG_TAG value is read. Each kept element's value attribute is
 * stored under its element name, while elements with type list gather their ITEM children into
 * listMap. reSetConfigTAG overrides the file's tag and re-parses. The getters return nothing
 * useful until init has run with a non-null Context.
 */
package com.zensaro.weishimei.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 程序配置类
 * 将config.xml根据配置tag的不同区分构建出一个程序内唯一的配置单例
 * 通过get系列方法可以取得相应的配置
 */
public class AppConfig {
    protected static final String TAG = AppConfig.class.getSimpleName();

    public static String configName = "config";// 默认使用的配置文件名
    public static final String FILE_DIR = "/sdcard/moran/img/";
    /**
     * Set before parsing starts, so a missing resource still counts as initialized. Later init
     * calls then do nothing until reSetConfigTAG clears the flag.
     */
    private static boolean is_inited = false;

    /**
     * 配置的map列表解析完后，一次解析，一直使用不再重复。key=配置的name，value=其对应的值
     */
    private static HashMap<String, String> configMap = new HashMap<String, String>();

    /**
     * 子集列表的map列表解析完后，一次解析，一直使用不再重复。<br>
     * key=列表的name，value=列表的子集列表
     */
    private static HashMap<String, ArrayList<HashMap<String, String>>> listMap = new HashMap<String, ArrayList<HashMap<String, String>>>();

    // 手动设置的配置标识，设置后取代config.xml中CONFIG_TAG的值
    private static String configTAG = null; // 标识

    /**
     * 加载配置文件，<br>
     */
    @SuppressLint("NewApi")
    public static void init(Context context) {
        Log.w(TAG, TAG + ".init() IS_INIT=" + is_inited + ": " + context);
        if (context == null) {
            Log.i(TAG, "There is no Context. Is this on the lock screen?");
        } else {
            if (!is_inited) {
                is_inited = true;
                // 返回给定名字，在给定的类型和包中定义的资源ID
                // configName是需要传递的配置文件名称
                int id = context.getResources().getIdentifier(configName, "xml", context.getPackageName());
                if (id != 0) {
                    // 当前使用的配置标识
                    String configTag = "";

                    boolean flagTag = false; // 是否在当前配置标识的节点下
                    boolean isConfigInTag = false; // 是否在某个TAG节点下

                    boolean isListTag = false; // 是否当前节点为列表节点
                    boolean isListItemTag = false; // 是否当前节点为列表子集节点

                    String currentListTag = ""; // 当前的列表的标签
                    ArrayList<HashMap<String, String>> currentList = null; // 当前的列表
                    HashMap<String, String> currentItem = null; // 当前的列表子集map

                    Log.i(TAG, "init " + TAG + " begin =======================");
                    XmlResourceParser xml = context.getResources().getXml(id);
                    int eventType = -1;
                    while (eventType != XmlResourceParser.END_DOCUMENT) {
                        if (eventType == XmlResourceParser.START_TAG) {
                            String strNode = xml.getName();
                            // configTag starts as an empty string, so CONFIG_TAG must appear in
                            // the file before the TAG blocks it selects. A TAG read earlier is
                            // compared against the empty string.
                            if (strNode.equalsIgnoreCase("CONFIG_TAG")) {
                                String value = xml.getAttributeValue(null, "value");
                                // A tag set through reSetConfigTAG wins over the file's value. The
                                // map key is the element name as written, so getConfigTAG finds it
                                // only when the element is spelled CONFIG_TAG in that exact case.
                                if (configTAG == null) {
                                    // 未手动设置标识时，使用配置文件中的标识
                                    if (value != null && !"".equals(value.trim())) {
                                        configTag = value;
                                        configMap.put(strNode, value);
                                        Log.w(TAG, "当前配置的环境configTag=" + configTag);
                                    }
                                } else {
                                    // 已手动设置标识时进入
                                    configTag = configTAG;
                                    configMap.put(strNode, configTAG);
                                }
                            } else if (strNode.equalsIgnoreCase("TAG")) {
                                isConfigInTag = true;
                                // 标签名与当前配置标识一致时，进入该标签的范围
                                String value = xml.getAttributeValue(null, "name");
                                // Only the TAG block whose name matches the active tag is read.
                                // Other TAG blocks set isConfigInTag without flagTag, so the test
                                // below skips everything inside them until their end tag.
                                if (value != null && configTag.equals(value.trim())) {
                                    flagTag = true;
                                }
                            } else // 范围外区分 过滤范围外的元素
                            if (flagTag || !isConfigInTag) {
                                String value = xml.getAttributeValue(null, "value");// 取得属性值
                                String type = xml.getAttributeValue(null, "type");// 取得属性值

                                // Opening a list replaces any earlier list of the same name in
                                // listMap, and the list element's own value attribute is not
                                // stored.
                                if (type != null && "list".equalsIgnoreCase(type.trim())) { // 类型为LIST
                                    isListTag = true;
                                    currentListTag = strNode;
                                    currentList = new ArrayList<HashMap<String, String>>();
                                    listMap.put(currentListTag, currentList);
                                }
                                // Inside a list, only ITEM elements and the elements nested in an
                                // ITEM are used. Each ITEM starts a new map, and each child with a
                                // non-blank value is stored in it under its element name.
                                if (isListTag) { // 列表标签
                                    if (strNode.equalsIgnoreCase("ITEM")) {
                                        // 取得子集元素
                                        isListItemTag = true;
                                        currentItem = new HashMap<String, String>();
                                        currentList.add(currentItem);
                                    } else if (isListItemTag) { // 获得的为列表的子集的值
                                        // 加入子列表中
                                        if (value != null && !"".equals(value.trim())) {
                                            currentItem.put(strNode, value);
                                        }
                                    }
                                } else {
                                    // 只加入非空键值对
                                    if (value != null && !"".equals(value.trim())) {
                                        // A later element with the same name overwrites an earlier
                                        // one, so a selected TAG block can override a default
                                        // declared above it.
                                        configMap.put(strNode, value);
                                        Log.d(TAG, strNode + " = " + value);
                                    }
                                }
                            }
                        } else if (eventType == XmlResourceParser.END_TAG) {
                            String strNode = xml.getName();
                            if (strNode.equalsIgnoreCase("TAG")) { // 标识范围外区分
                                isConfigInTag = false;
                                flagTag = false;
                            } else if (strNode.equalsIgnoreCase(currentListTag)) { // 列表结束
                                isListTag = false;
                            } else if (isListTag) {
                                // 设置到该列表后，一旦找到列表的子集结束，则修改其状态，准备重新取列表中的子集
                                if (strNode.equalsIgnoreCase("ITEM")) {
                                    isListItemTag = false;
                                }

                            }
                        }
                        // On a parser exception, eventType keeps its previous value and the loop
                        // runs again.
                        try {
                            eventType = xml.next();
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.i(TAG, "init " + TAG + " end =======================");
                    return;
                }
                // Reached only when the resource id is 0. The exception is built and caught here
                // to print a stack trace and a warning, and init returns without filling either
                // map.
                try {
                    throw new Exception("res/xml/config.xml not found...",
                            new FileNotFoundException());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.w(TAG, configName + ".xml missing. Ignoring...");
                }
            }
        }
    }

    public static HashMap<String, String> getConfigMap() {
        return configMap;
    }

    public static String getConfig(String key) {
        return configMap.get(key);
    }

    public static ArrayList<HashMap<String, String>> getList(String key) {
        return listMap.get(key);
    }

    /**
     *
     * @return 返回配置的标识
     */
    public static String getConfigTAG() {
        // Reads CONFIG_TAG from the parsed map and also stores it in configTAG, so a later init
        // with is_inited cleared treats it as a manually set tag. Returns null before init has
        // stored the key.
        configTAG = configMap.get("CONFIG_TAG");
        return configTAG;
    }

    /**
     *
     * 重新设置和加载配置文件
     *
     * @param context
     *            要重新加载的上下文环境
     * @param configTAG
     *            当前配置的URL对应的KEY值
     */
    public static void reSetConfigTAG(Context context, String configTAG) {
        // Neither map is cleared before re-parsing, so keys absent from the newly selected block
        // keep their values from the earlier parse.
        AppConfig.configTAG = configTAG;
        is_inited = false;
        init(context);
    }

    public static String getUrlByName(String name) {
        // Prefixes the hostname value to the named value. For example, hostname H/ and login
        // api/login give H/api/login. A missing key contributes the text null.
        return configMap.get("hostname") + configMap.get(name);
    }

}
