/*
 * Reads an XML file named by the component's first parameter and turns it into assets once, while
 * subscriptions are set up. load stores the file path, setupSubscriptions parses only when a path
 * was given, and execute does nothing. For each prototype element a prototype asset is created and
 * cached under its cachename. Instances are then built from that cache, their property groups are
 * filled by reflection from name/value attributes, and each instance is published to the
 * blackboard. Any exception ends the rest of the parse and is logged, while the work already done
 * stays in place.
 */
package com.pellatec.common.plugin;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.cougaar.planning.ldm.asset.Asset;
import org.cougaar.planning.ldm.asset.NewItemIdentificationPG;
import org.cougaar.planning.ldm.asset.PropertyGroup;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LDMInitPlugin extends AdvancedComponentPlugin {
	
	private static final String pluginName = "LDMInitPlugin";
	/**
	 * Stays null when load finds no parameter, which makes setupSubscriptions skip parsing
	 * entirely.
	 */
	private String configFile = null;
	
	public void load() {
		super.load();
		Collection parameters = getParameters();
		Iterator iter = parameters.iterator();
		// Only the first parameter is read; any further parameters are ignored.
		if(iter.hasNext()) {
			configFile = (String)iter.next();
		} else {
			if(logging.isErrorEnabled()) {
				logging.error("Loading LDMInitPlugin without a ldminit.xml configuration file");
			}
		}
	}
	public void setupSubscriptions() {
		if(configFile != null) {
			parseXML();
		}
	}
	
	public void execute() {
		//this is a one-shot component.  The work is done at initialization time. 
	}
	
	private void parseXML() {
		if(logging.isDebugEnabled()) {
			logging.debug("Parsing XML");
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities from the config file
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new File(configFile));
			// getElementsByTagName searches all descendants in document order, so every prototypes
			// element in the file is handled, not only a root child.
			NodeList prototypeList = doc.getElementsByTagName("prototypes");
			for(int i = 0; i < prototypeList.getLength(); i++) { //should only be one node
				Element prototypesElement = (Element)prototypeList.item(i);
				NodeList prototypesList = prototypesElement.getElementsByTagName("prototype");
				for(int x = 0; x < prototypesList.getLength(); x++) {
					Element prototypeElement = (Element)prototypesList.item(x);
					NamedNodeMap attributes = prototypeElement.getAttributes();
					Node assetclassNode = attributes.getNamedItem("assetclass");
					Node cacheNode = attributes.getNamedItem("cachename");
					// A missing assetclass or cachename attribute leaves the node null and throws
					// here, which aborts every later prototype through the outer catch.
					String assetclass = assetclassNode.getNodeValue();
					String cachename = cacheNode.getNodeValue();
					if(logging.isDebugEnabled()) {
						logging.debug("Creating prototype using " + assetclass + " and caching with name " + cachename);
					}
					Asset asset = getPlanningFactory().createPrototype(assetclass,cachename);
					// The prototype gets the fixed identification "Prototype" before it is cached.
					NewItemIdentificationPG itemIdentificationPG = (NewItemIdentificationPG)getPlanningFactory().createPropertyGroup("ItemIdentificationPG");
					itemIdentificationPG.setItemIdentification("Prototype");
					asset.setItemIdentificationPG(itemIdentificationPG);
						// The prototype must be cached before the instance loop, because
						// createInstance(cachename) builds each instance from this cached entry.
						prototypeRegistryService.cachePrototype(cachename, asset);
					//get instances
					NodeList instanceList = prototypeElement.getElementsByTagName("instance");
					if(instanceList != null) {
						for(int y = 0; y < instanceList.getLength(); y++) {
							Element instanceElement = (Element)instanceList.item(y);
							NamedNodeMap instanceAttributes = instanceElement.getAttributes();
							Node itemIdentificationNode = instanceAttributes.getNamedItem("itemIdentification");
							String itemIdentificationString = itemIdentificationNode.getNodeValue();
							if(logging.isDebugEnabled()) {
								logging.debug("Creating instance of assetclass with identification " + itemIdentificationString);
							}
							NewItemIdentificationPG newItemIdentificationPG = (NewItemIdentificationPG)getPlanningFactory().createPropertyGroup("ItemIdentificationPG");
							newItemIdentificationPG.setItemIdentification(itemIdentificationString);
							// Each instance gets its own ItemIdentificationPG carrying the
							// itemIdentification attribute, set before any property group is
							// attached.
							Asset instance = getPlanningFactory().createInstance(cachename);
							instance.setItemIdentificationPG(newItemIdentificationPG);
							//get pgs
							NodeList propertyGroupList = instanceElement.getElementsByTagName("propertygroup");
							if(propertyGroupList != null) {
								for(int p = 0; p < propertyGroupList.getLength(); p++) {
									Element propertygroupElement = (Element)propertyGroupList.item(p);
									NamedNodeMap propertyGroupAttributes = propertygroupElement.getAttributes();
									Node propertyGroupClassNode = propertyGroupAttributes.getNamedItem("class");
									String propertyGroup = propertyGroupClassNode.getNodeValue();
									
									String originalGroup = propertyGroup;
									
									// Inserts "New" before the simple class name: "a.b.FooPG"
									// becomes "a.b." + "New" + "FooPG" = "a.b.NewFooPG"; with no
									// dot, lastIndexOf gives -1, so the prefix is empty and the
									// result is "NewFooPG".
									propertyGroup = propertyGroup.substring(0,propertyGroup.lastIndexOf(".")+1);
									propertyGroup += "New"; 
									propertyGroup += originalGroup.substring(originalGroup.lastIndexOf(".")+1,originalGroup.length());
									if(logging.isDebugEnabled()) {
										logging.debug("populating " + propertyGroup);
									}
									// The New-prefixed class is both the type created by the
									// factory and the class whose setters are searched below.
									Class propertyClass = Class.forName(propertyGroup);									
									Object propertyGroupObject = getPlanningFactory().createPropertyGroup(propertyClass);

									NodeList attributeList = propertygroupElement.getElementsByTagName("attribute");
									for(int a = 0; a < attributeList.getLength(); a++) {
										Element attributeElement = (Element)attributeList.item(a);
										NamedNodeMap attributeProperties = attributeElement.getAttributes();
										Node attributeNameNode = attributeProperties.getNamedItem("name");
										Node attributeValueNode = attributeProperties.getNamedItem("value");
										String attribute = attributeNameNode.getNodeValue();
										String attributeValue = attributeValueNode.getNodeValue();
										// Only methods declared on that class itself are searched,
										// not inherited ones, and the name test ignores case, so
										// attribute "weight" matches setWeight; every matching
										// method is invoked.
										Method[] methods = propertyClass.getDeclaredMethods();
										for(int m = 0; m < methods.length; m++) {
											Method method = methods[m];
											if(method.getName().toUpperCase().equals(("set"+attribute).toUpperCase())) {
												Object[] args = null;
												Class[] parameterTypes = method.getParameterTypes();
												Class parameterClass = parameterTypes[0];
												// Only int, String, boolean, double and float, plain
												// or boxed, are converted. A bad number such as
												// "abc" throws NumberFormatException into the outer
												// catch, and Boolean yields true only for "true" in
												// any case.
												if(parameterClass.getName().equals("int") || parameterClass.getName().equals("java.lang.Integer")) {
													args = new Object[] {new Integer(attributeValue)};
												} else if(parameterClass.getName().equals("java.lang.String")) {
													args = new Object[] {attributeValue};
												} else if(parameterClass.getName().equals("boolean") || parameterClass.getName().equals("java.lang.Boolean")) {
													args = new Object[] {new Boolean(attributeValue)};
												} else if(parameterClass.getName().equals("double") || parameterClass.getName().equals("java.lang.Double")) {
													args = new Object[] {new Double(attributeValue)};
												} else if(parameterClass.getName().equals("float") || parameterClass.getName().equals("java.lang.Float")){
													args = new Object[] {new Float(attributeValue)};
												}
												if(logging.isDebugEnabled()) {
													logging.debug("Calling " + method.getName() + " on " + propertyGroupObject.getClass().getName() + " using " + attributeValue);
												}
												method.invoke(propertyGroupObject, args);
											}
										}
									}
									// The setter on the instance is named after the original
									// simple name, so "a.b.FooPG" gives "setFooPG". getMethod
									// requires a public method whose parameter type is exactly
									// PropertyGroup.
									String methodName = "set" + originalGroup.substring(originalGroup.lastIndexOf(".")+1,originalGroup.length());
									if(logging.isDebugEnabled()) {
										logging.debug("Invoking " + methodName + " on " + asset);
									}
									Method setPropertyGroupMethod = instance.getClass().getMethod(methodName, new Class[] {PropertyGroup.class});
									setPropertyGroupMethod.invoke(instance, new Object[] {propertyGroupObject});
								}
							}
							// Each instance is published once, after all its property groups have
							// been attached.
							getBlackboardService().publishAdd(instance);	
						}
					}
				}
			}
		
		} catch (Exception e) {
			// One catch covers the whole parse, so the first failure of any kind stops all
			// remaining prototypes and instances.
			if(logging.isErrorEnabled()) {
				logging.error("Error parsing xml config file for LDMInitPlugin",e);
			}
		}
	}
}
