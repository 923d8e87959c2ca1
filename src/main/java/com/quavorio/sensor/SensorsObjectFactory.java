/*
 * Loads sensor descriptions from an XML properties file into a process-wide list of SensorObject
 * entries and answers lookups against that list. The singleton's constructor calls init, which
 * opens the file chosen by getSensorsFileName inside a privileged block and hands the stream to
 * XMLReader. XMLReader pulls parser events and forwards them to XmlHandler, which writes straight
 * into the outer factory's sensorsData, currentSensorData and per-channel index fields. Every
 * public lookup calls init first, so parsing is tried again on each call while sensorsData is
 * still null.
 */
package com.quavorio.sensor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Vector;

import kona.platform.PlatformInfo;

import zenlelio.automotive.ComponentManager;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * SensorsObjectFactory.java Parse sensor_properties.xml file and fill in the
 * sensor list for later use
 */

public final class SensorsObjectFactory {

    /**
     * Created lazily by getInstance; the check and assignment there are not synchronized.
     */
    private static SensorsObjectFactory instance;
    /**
     * Stays null until a "sensors" start tag is parsed, so a missing or unreadable file leaves it
     * null and makes init try again on the next lookup.
     */
    private ArrayList sensorsData = null;
    /**
     * The entry that text values are written into; set by each "sensor" start tag and cleared by a
     * "sensors" start tag.
     */
    private SensorObject currentSensorData = null;
    private final String SENSORS_FILE_TARGET = "/fs/mmc1/kona/data/sensor_properties.xml";
    private final String SENSORS_FILE_EMULATOR = "sensor_properties.xml";
    /**
     * Next write position in the matching per-channel array. All seven counters are reset to 0 at
     * each "sensor" start tag.
     */
    private int channelIndex = 0;
    private int dataTypesIndex = 0;
    private int minabsrangesIndex = 0;
    private int maxabsrangesIndex = 0;
    private int ppsattributesIndex = 0;
    private int resoluionsIndex = 0;
    private int resultParamsIndex = 0;
    public static final Logger logger = LoggerFactory.getLogger("SensorsObjectFactory");
    private StringBuffer elementValue = null;
    private final XmlHandler xmlHandler = new XmlHandler();
    private ComponentManager componentManager = null;

    private SensorsObjectFactory() {
        init();
    }

    /**
     * API used by the client to get the instance of the SensorsObjectFactory.
     */
    public static SensorsObjectFactory getInstance() {
        // First-call initialisation; the constructor parses the file, so the first caller pays for
        // the read.
        if (instance == null) {
            instance = new SensorsObjectFactory();
        }
        return instance;
    }

    /**
     * Method to initialize the factory and creation of the sensor list from
     * sensor_properties.xml file.
     */

    private void init() {
        // Guard that makes repeated calls cheap once a "sensors" element has been seen.
        if (null == sensorsData) {
            try {
                // The file read runs with the factory's own permissions rather than those of the
                // calling code; checked exceptions thrown by run arrive wrapped in
                // PrivilegedActionException.
                AccessController.doPrivileged(new PrivilegedExceptionAction() {
                    public Object run() throws FileNotFoundException, XmlPullParserException, IOException {
                        SensorsObjectFactory.XMLReader parser = new SensorsObjectFactory.XMLReader();
                        FileInputStream stream = new FileInputStream(new File(getSensorsFileName()));
                        try {
                            // Closing in finally releases the file even when parsing throws part
                            // way.
                            parser.parse(stream);
                        } finally {
                            stream.close();
                        }
                        return null;
                    }
                });
            } catch (PrivilegedActionException e) {
                e.printStackTrace();
                logger.error(e);
            } catch (Exception e) {
                e.printStackTrace();
                logger.error(e);
            }
        }
    }

    private String getSensorsFileName() {
        // In the emulator a bare name is used, so it is resolved against the working directory.
        // Its existence and canonical path are only logged, and the name is returned even if the
        // file is absent.
        if (PlatformInfo.isRunningInEmulator()) {
            File file = new File(SENSORS_FILE_EMULATOR);
            logger.info("file exists? " + file.exists());
            try {
                logger.info("path: " + file.getCanonicalPath());
            } catch (IOException e) {
                logger.error(e);
            }
            return SENSORS_FILE_EMULATOR;
        }
        return SENSORS_FILE_TARGET;
    }

    /**
     * Checks whether the specified sensor is supported or not.
     * 
     * @param sensorName The sensor for which support is to be checked.
     */

    public boolean isSupported(String sensorName) {
        return false;
    }

    /**
     * Setter used by the ComponentManager to pass its instance so that
     * sensor-ports can be registered and un-registered.
     * 
     * @param compMgr The component manager instance
     * 
     */

    public void setComponentManager(ComponentManager compMgr) {
        this.componentManager = compMgr;
    }

    /**
     * Returns the specified instance of the component manager.
     */
    public ComponentManager getComponentManager() {
        return componentManager;
    }

    /**
     * Returns the specified sensor object.
     * 
     * @param sensorName The actual name of the sensor.
     * @return the <code>SensorObject</code>.
     */
    public SensorObject getSensorObject(String sensorName, String contextType) {
        // Loads the list if needed before searching it.
        init();
        // Scans in file order and returns the first entry whose componentName and contextType both
        // equal the arguments. Every entry needs both fields set, or the equals call throws.
        for (int i = 0; null != sensorsData && i < sensorsData.size(); i++) {
            SensorObject obj = (SensorObject) sensorsData.get(i);
            if (obj.componentName.equals(sensorName) && obj.contextType.equals(contextType)) {
                return obj;
            }
        }
        return null;
    }

    /**
     * Returns componentName of every entry in file order, or null when no list has been loaded.
     * For example, two sensors named A and B give {"A","B"}.
     */
    public String[] getSupportedSensors(String type) {
        String[] sensorList = null;
        init();
        if (null != sensorsData) {
            sensorList = new String[sensorsData.size()];
            for (int i = 0; i < sensorsData.size(); i++) {
                SensorObject obj = (SensorObject) sensorsData.get(i);
                sensorList[i] = obj.componentName;
            }
        }
        return sensorList;
    }

    /**
     * Returns the internal list itself, so changes made by the caller are seen by later lookups.
     */
    public ArrayList getSupportedSensors() {
        init();
        return sensorsData;
    }

    class XMLReader {
        private KXmlParser xmlParser;

        /**
         * Parse the sensors_properties.xml file and retrieve the values.
         * 
         * @param inputSource
         * @throws IOException
         * @throws XmlPullParserException
         */
        public void parse(InputStream inputSource) throws XmlPullParserException, IOException {

            // The parser object is created once per XMLReader and reused on later parse calls.
            if (xmlParser == null) {
                xmlParser = new KXmlParser();
            }
            // Uses the platform default charset, since no encoding is passed to InputStreamReader.
            xmlParser.setInput(new InputStreamReader(inputSource));
            startParsing();
        }

        private void startParsing() throws XmlPullParserException, IOException {
            int tag;
            String elementName = null;
            // Pull loop: a start tag records the current element name and notifies the handler,
            // and text is reported under that name.
            do {
                tag = xmlParser.next();
                switch (tag) {
                    case XmlPullParser.START_TAG:
                        elementName = xmlParser.getName();
                        xmlHandler.startElement(elementName);
                        break;
                    case XmlPullParser.TEXT:
                        String text = xmlParser.getText();
                        // Text seen after an end tag, such as whitespace between elements, has no
                        // current name and is dropped. Text after a start tag is passed on even if
                        // it is only whitespace; names such as "sensor" simply match no field.
                        if (elementName != null) {
                            xmlHandler.element(elementName, text);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        elementName = null;
                        break;

                }
                // Stops once the parser reports end of document; without this test the loop never
                // exits.
                if (xmlParser.getEventType() == XmlPullParser.END_DOCUMENT)
                    break;
            } while (true);
        }
    }

    private class XmlHandler implements Reader {

        public void startElement(String currentTag) {
            // Starts each element with an empty buffer.
            elementValue = new StringBuffer();
            if (currentTag.equals("sensors")) {

                // A "sensors" tag replaces any earlier list, so a second such element discards
                // sensors read before it.
                sensorsData = new ArrayList();
                currentSensorData = null;
            }
            // "sensor" tags are ignored until a "sensors" tag has created the list.
            if (currentTag.equals("sensor") && sensorsData != null) {

                // The entry is added before its fields are filled, and the children that follow
                // fill it in place.
                currentSensorData = new SensorObject();
                sensorsData.add(currentSensorData);
                channelIndex = 0;
                dataTypesIndex = 0;
                minabsrangesIndex = 0;
                maxabsrangesIndex = 0;
                ppsattributesIndex = 0;
                resoluionsIndex = 0;
                resultParamsIndex = 0;
            }
        }

        public void element(String localName, String value) {

            // Maps each known child element name to one field of the current entry; unknown names
            // are ignored. A value before the first "sensor" tag finds currentSensorData null and
            // throws.
            if (localName.equals("implclasspath")) {
                currentSensorData.implementationPath = value;
            }
            else if (localName.equals("type")) {
                currentSensorData.type = value;
            }
            else if (localName.equals("componentname")) {
                currentSensorData.componentName = value;
            }
            else if (localName.equals("ppsSource")) {
                currentSensorData.ppsSource = value;
            }
            else if (localName.equals("ppsWritableSource")) {
                currentSensorData.ppsWritableSource = value;
            }
            else if (localName.equals("defaultValue")) {
                currentSensorData.defaultValue = value;
            }
            else if (localName.equals("state")) {
                // "state" may repeat; each occurrence is appended in document order.
                if (null == currentSensorData.state) {
                    currentSensorData.state = new Vector();
                }
                currentSensorData.state.addElement(value);
            }
            else if (localName.equals("iswritable")) {
                currentSensorData.iswritable = value;
            }
            else if (localName.equals("writable")) {
                currentSensorData.writable = value;
            }
            else if (localName.equals("prop")) {
                // Repeated "prop" elements are gathered the same way into properties.
                if (null == currentSensorData.properties) {
                    currentSensorData.properties = new Vector();
                }
                currentSensorData.properties.addElement(value);
            }
            else if (localName.equals("descriptn")) {
                currentSensorData.description = value;
            }
            else if (localName.equals("maxbuf")) {
                currentSensorData.maxbuffer = value;
            }
            else if (localName.equals("conditionpush")) {
                currentSensorData.conditionpush = value;
            }
            else if (localName.equals("servicetype")) {
                currentSensorData.servicetype = value;
            }
            else if (localName.equals("channelNos")) {
                // channelNos must come before any per-channel element, since it sizes all seven
                // arrays. For example, "3" gives length-3 arrays, and the first three channelNames
                // values go to indices 0, 1 and 2.
                currentSensorData.channelNos = value;
                int size = Integer.parseInt(currentSensorData.channelNos);
                currentSensorData.channelNames = new String[size];
                currentSensorData.dataTypes = new String[size];
                currentSensorData.minabsranges = new String[size];
                currentSensorData.maxabsranges = new String[size];
                currentSensorData.ppsattributes = new String[size];
                currentSensorData.resoluions = new String[size];
                currentSensorData.resultParams = new String[size];
            }
            else if (localName.equals("channelNames")) {
                // A channel value before channelNos meets a null array, and a fourth value when
                // channelNos is "3" overruns the array; either way parsing ends with an exception.
                currentSensorData.channelNames[channelIndex++] = value;
            }
            else if (localName.equals("dataTypes")) {
                currentSensorData.dataTypes[dataTypesIndex++] = value;
            }
            else if (localName.equals("servicetype")) {
                currentSensorData.servicetype = value;
            }
            else if (localName.equals("minabsranges")) {
                currentSensorData.minabsranges[minabsrangesIndex++] = value;
            }
            else if (localName.equals("maxabsranges")) {
                currentSensorData.maxabsranges[maxabsrangesIndex++] = value;
            }
            else if (localName.equals("ppsattributes")) {
                currentSensorData.ppsattributes[ppsattributesIndex++] = value;
            }
            else if (localName.equals("resoluions")) {
                currentSensorData.resoluions[resoluionsIndex++] = value;
            }
            else if (localName.equals("dbusname")) {
                currentSensorData.dbusname = value;
            }
            else if (localName.equals("dbuspath")) {
                currentSensorData.dbuspath = value;
            }
            else if (localName.equals("signal")) {
                currentSensorData.signal = value;
            }
            else if (localName.equals("method")) {
                currentSensorData.method = value;
            }
            else if (localName.equals("resultParams")) {
                // Filled with its own counter, so resultParams entries are counted independently
                // of the other channel lists.
                currentSensorData.resultParams[resultParamsIndex++] = value;
            }
            else if (localName.equals("isAvailable")) {
                currentSensorData.isAvailable = value;
            }
            else if (localName.equals("contextType")) {
                currentSensorData.contextType = value;
            }
        }
    }

    /**
     * Callback contract between XMLReader and XmlHandler: startElement for each start tag, then
     * element for any text inside it.
     */
    public interface Reader {
        public void startElement(String tag);

        public void element(String tag, String value);
    }
}
