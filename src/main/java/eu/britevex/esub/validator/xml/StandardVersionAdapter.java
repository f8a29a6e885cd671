/*
 * Converts StandardVersion values to and from the plain text JAXB writes in XML, so any field
 * bound through this adapter appears as a simple string.
 */
package eu.britevex.esub.validator.xml;

import eu.britevex.esub.validator.api.StandardVersion;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class StandardVersionAdapter extends XmlAdapter<String, StandardVersion> {

  @Override
  public String marshal(StandardVersion v) throws Exception {
    // The text written here must be accepted by the StandardVersion string constructor that
    // unmarshal calls, or a written document will not read back.
    return v.toString();
  }

  @Override
  public StandardVersion unmarshal(String v) throws Exception {
    return new StandardVersion(v);
  }
}
