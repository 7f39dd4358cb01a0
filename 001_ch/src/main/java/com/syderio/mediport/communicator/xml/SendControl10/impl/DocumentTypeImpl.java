/*
 * Maps the attributes of one XML element onto typed Java getters and setters, backed by an Apache
 * XmlBeans store. Each accessor takes the store's monitor lock, calls check_orphaned, and then
 * looks up its attribute by a fixed unqualified QName, which it reads, creates or removes. The
 * plain get/set methods convert the attribute to Java values such as String, boolean, int, long or
 * an enum. The x-prefixed methods pass the XmlBeans value objects themselves. The nested static
 * classes hold the values of the schema-restricted attribute types. Only Subject, TrustCenterEAN,
 * IsPaperInvoice and SchemaID have isSet and unset methods, and only Subject falls back to a
 * schema default.
 */
package com.syderio.mediport.communicator.xml.SendControl10.impl;

import com.syderio.mediport.communicator.xml.SendControl10.DocumentType;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML DocumentType(@).
 *
 * This is a complex type.
 */
public class DocumentTypeImpl extends XmlComplexContentImpl implements DocumentType
{
    /**
     * Kept at 1 so that serialized instances of this class keep the same stream class version.
     */
    private static final long serialVersionUID = 1L;

    /**
     * XmlBeans passes in the schema type of the element, which fixes the content model the
     * superclass stores and checks values against.
     */
    public DocumentTypeImpl(SchemaType sType)
    {
        // The superclass keeps sType; every find_attribute_user and add_attribute_user call below
        // resolves attributes against this type.
        super(sType);
    }

    /**
     * Each QName has the empty namespace, so it matches an unqualified attribute of that local
     * name. Every accessor for an attribute looks it up only through its constant here, so
     * changing a name moves that attribute's reads and writes together.
     */
    private static final QName SENDERDOCID$0 = new QName("", "SenderDocId");
    private static final QName FILENAME$2 = new QName("", "FileName");
    private static final QName DOCATTR$4 = new QName("", "DocAttr");
    private static final QName DOCPRINTED$6 = new QName("", "DocPrinted");
    private static final QName DISTTYPE$8 = new QName("", "DistType");
    private static final QName SUBJECT$10 = new QName("", "Subject");
    private static final QName DOCSIZE$12 = new QName("", "DocSize");
    private static final QName PRINTLANGUAGE$14 = new QName("", "PrintLanguage");
    private static final QName TRUSTCENTEREAN$16 = new QName("", "TrustCenterEAN");
    private static final QName ISPAPERINVOICE$18 = new QName("", "IsPaperInvoice");
    private static final QName SCHEMAID$20 = new QName("", "SchemaID");

    /**
     * Gets the "SenderDocId" attribute
     */
    public java.lang.String getSenderDocId()
    {
        // Locking monitor() makes the lookup and the read one step with respect to other threads
        // that use the same document store.
        synchronized (monitor())
        {
            // check_orphaned throws when this object no longer belongs to a live document, so a
            // stale reference fails here before the store is touched.
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // find_attribute_user gives the attribute's value object, or null when the element
            // carries no SenderDocId attribute.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(SENDERDOCID$0);
            if (target == null)
            {
                // An absent attribute yields null, which lets callers tell a missing SenderDocId
                // apart from SenderDocId="" (an empty string).
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "SenderDocId" attribute
     */
    public DocumentType.SenderDocId xgetSenderDocId()
    {
        synchronized (monitor())
        {
            check_orphaned();
            DocumentType.SenderDocId target = null;
            // Returns the typed holder found in the store, or null when the attribute is absent;
            // no default is substituted.
            target = (DocumentType.SenderDocId)get_store().find_attribute_user(SENDERDOCID$0);
            return target;
        }
    }

    /**
     * Sets the "SenderDocId" attribute
     */
    public void setSenderDocId(java.lang.String senderDocId)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(SENDERDOCID$0);
            // The lookup comes first so that a second call overwrites the existing attribute
            // instead of adding another one with the same name.
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_attribute_user(SENDERDOCID$0);
            }
            // setStringValue writes through the attribute's schema type, so the value held is the
            // one that SenderDocId accepts.
            target.setStringValue(senderDocId);
        }
    }

    /**
     * Sets (as xml) the "SenderDocId" attribute
     */
    public void xsetSenderDocId(DocumentType.SenderDocId senderDocId)
    {
        synchronized (monitor())
        {
            check_orphaned();
            DocumentType.SenderDocId target = null;
            // Same find-then-add order as setSenderDocId, so at most one SenderDocId attribute
            // exists after the call.
            target = (DocumentType.SenderDocId)get_store().find_attribute_user(SENDERDOCID$0);
            if (target == null)
            {
                target = (DocumentType.SenderDocId)get_store().add_attribute_user(SENDERDOCID$0);
            }
            // XmlObject.set copies the value of the given holder into this attribute's holder, so
            // afterwards the two objects are separate.
            target.set(senderDocId);
        }
    }

    /**
     * Gets the "FileName" attribute
     */
    public java.lang.String getFileName()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // The FileName lookup follows the same pattern as SenderDocId: null from the store
            // means the attribute is absent.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(FILENAME$2);
            if (target == null)
            {
                // A missing FileName gives null, not an empty string.
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "FileName" attribute
     */
    public DocumentType.FileName xgetFileName()
    {
        synchronized (monitor())
        {
            check_orphaned();
            DocumentType.FileName target = null;
            // Null when absent; callers that need the typed FileName holder must check for null
            // before use.
            target = (DocumentType.FileName)get_store().find_attribute_user(FILENAME$2);
            return target;
        }
    }

    /**
     * Sets the "FileName" attribute
     */
    public void setFileName(java.lang.String fileName)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Finding before adding keeps a single FileName attribute across repeated sets.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(FILENAME$2);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_attribute_user(FILENAME$2);
            }
            target.setStringValue(fileName);
        }
    }

    /**
     * Sets (as xml) the "FileName" attribute
     */
    public void xsetFileName(DocumentType.FileName fileName)
    {
        synchronized (monitor())
        {
            check_orphaned();
            DocumentType.FileName target = null;
            target = (DocumentType.FileName)get_store().find_attribute_user(FILENAME$2);
            if (target == null)
            {
                target = (DocumentType.FileName)get_store().add_attribute_user(FILENAME$2);
            }
            // Copies the holder's value; the caller's fileName object is not attached to this
            // document by this call.
            target.set(fileName);
        }
    }

    /**
     * Gets the "DocAttr" attribute
     */
    public DocumentType.DocAttr.Enum getDocAttr()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // The DocAttr value is stored as a string enumeration; the lookup yields null when the
            // attribute is missing.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(DOCATTR$4);
            if (target == null)
            {
                // Absent DocAttr yields null rather than any enum constant, so callers must handle
                // null before a switch on the result.
                return null;
            }
            // getEnumValue returns the library's string-enum base type, and the cast to
            // DocAttr.Enum holds because the DocAttr attribute is typed by DocumentType.DocAttr.
            return (DocumentType.DocAttr.Enum)target.getEnumValue();
        }
    }

    /**
     * Gets (as xml) the "DocAttr" attribute
     */
    public DocumentType.DocAttr xgetDocAttr()
    {
        synchronized (monitor())
        {
            check_orphaned();
            DocumentType.DocAttr target = null;
            target = (DocumentType.DocAttr)get_store().find_attribute_user(DOCATTR$4);
            return target;
        }
    }

    /**
     * Sets the "DocAttr" attribute
     */
    public void setDocAttr(DocumentType.DocAttr.Enum docAttr)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(DOCATTR$4);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_attribute_user(DOCATTR$4);
            }
            // setEnumValue stores the enum constant's string form in the attribute.
            target.setEnumValue(docAttr);
        }
    }

    /**
     * Sets (as xml) the "DocAttr" attribute
     */
    public void xsetDocAttr(DocumentType.DocAttr docAttr)
    {
        synchronized (monitor())
        {
            check_orphaned();
            DocumentType.DocAttr target = null;
            target = (DocumentType.DocAttr)get_store().find_attribute_user(DOCATTR$4);
            if (target == null)
            {
                target = (DocumentType.DocAttr)get_store().add_attribute_user(DOCATTR$4);
            }
            // The holder copy passes through DocAttrImpl, whose values come from the DocAttr
            // enumeration.
            target.set(docAttr);
        }
    }

    /**
     * Gets the "DocPrinted" attribute
     */
    public boolean getDocPrinted()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // DocPrinted is read through the boolean accessor of the store's value object.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(DOCPRINTED$6);
            if (target == null)
            {
                // An absent DocPrinted reads as false, the same as DocPrinted="false"; there is no
                // isSetDocPrinted, so xgetDocPrinted() returning null is the way to tell them
                // apart.
                return false;
            }
            // getBooleanValue turns the lexical value, such as "true" or "1", into a Java boolean.
            return target.getBooleanValue();
        }
    }

    /**
     * Gets (as xml) the "DocPrinted" attribute
     */
    public DocumentType.DocPrinted xgetDocPrinted()
    {
        synchronized (monitor())
        {
            check_orphaned();
            DocumentType.DocPrinted target = null;
            target = (DocumentType.DocPrinted)get_store().find_attribute_user(DOCPRINTED$6);
            return target;
        }
    }

    /**
     * Sets the "DocPrinted" attribute
     */
    public void setDocPrinted(boolean docPrinted)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(DOCPRINTED$6);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_attribute_user(DOCPRINTED$6);
            }
            // Writing false creates the attribute if it is missing, so after setDocPrinted(false)
            // the element carries an explicit DocPrinted.
            target.setBooleanValue(docPrinted);
        }
    }

    /**
     * Sets (as xml) the "DocPrinted" attribute
     */
    public void xsetDocPrinted(DocumentType.DocPrinted docPrinted)
    {
        synchronized (monitor())
        {
            check_orphaned();
            DocumentType.DocPrinted target = null;
            target = (DocumentType.DocPrinted)get_store().find_attribute_user(DOCPRINTED$6);
            if (target == null)
            {
                target = (DocumentType.DocPrinted)get_store().add_attribute_user(DOCPRINTED$6);
            }
            target.set(docPrinted);
        }
    }

    /**
     * Gets the "DistType" attribute
     */
    public int getDistType()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // DistType is held as an int-valued attribute.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(DISTTYPE$8);
            if (target == null)
            {
                // A missing DistType returns 0, which cannot be told apart from DistType="0"; use
                // xgetDistType() and test it for null when presence matters.
                return 0;
            }
            return target.getIntValue();
        }
    }

    /**
     * Gets (as xml) the "DistType" attribute
     */
    public DocumentType.DistType xgetDistType()
    {
        synchronized (monitor())
        {
            check_orphaned();
            DocumentType.DistType target = null;
            target = (DocumentType.DistType)get_store().find_attribute_user(DISTTYPE$8);
            return target;
        }
    }

    /**
     * Sets the "DistType" attribute
     */
    public void setDistType(int distType)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(DISTTYPE$8);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_attribute_user(DISTTYPE$8);
            }
            // setIntValue stores the int as the attribute's text, for example setDistType(3) gives
            // DistType="3".
            target.setIntValue(distType);
        }
    }

    /**
     * Sets (as xml) the "DistType" attribute
     */
    public void xsetDistType(DocumentType.DistType distType)
    {
        synchronized (monitor())
        {
            check_orphaned();
            DocumentType.DistType target = null;
            target = (DocumentType.DistType)get_store().find_attribute_user(DISTTYPE$8);
            if (target == null)
            {
                target = (DocumentType.DistType)get_store().add_attribute_user(DISTTYPE$8);
            }
            // The holder is a DistTypeImpl, which is backed by the library's int holder.
            target.set(distType);
        }
    }

    /**
     * Gets the "Subject" attribute
     */
    public java.lang.String getSubject()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Subject is the one attribute here whose getter consults the schema default.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(SUBJECT$10);
            if (target == null)
            {
                // When the element has no Subject, get_default_attribute_value supplies the
                // default declared in the schema for this attribute, if there is one.
                target = (org.apache.xmlbeans.SimpleValue)get_default_attribute_value(SUBJECT$10);
            }
            // Null is reached only when the attribute is absent and the schema declares no default
            // for it.
            if (target == null)
            {
                // With no Subject and no declared default, the caller gets null.
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "Subject" attribute
     */
    public org.apache.xmlbeans.XmlString xgetSubject()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            // The lookup looks at the attribute actually present in the element first.
            target = (org.apache.xmlbeans.XmlString)get_store().find_attribute_user(SUBJECT$10);
            if (target == null)
            {
                // Like getSubject, this falls back to the schema default holder, so a non-null
                // result does not prove that the element carries Subject.
                target = (org.apache.xmlbeans.XmlString)get_default_attribute_value(SUBJECT$10);
            }
            return target;
        }
    }

    /**
     * True if has "Subject" attribute
     */
    public boolean isSetSubject()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Presence check only, with no default lookup: isSetSubject() can be false while
            // getSubject() returns a default string.
            return get_store().find_attribute_user(SUBJECT$10) != null;
        }
    }

    /**
     * Sets the "Subject" attribute
     */
    public void setSubject(java.lang.String subject)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(SUBJECT$10);
            if (target == null)
            {
                // Adding the attribute makes isSetSubject() true from then on, even when the value
                // written equals the default.
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_attribute_user(SUBJECT$10);
            }
            target.setStringValue(subject);
        }
    }

    /**
     * Sets (as xml) the "Subject" attribute
     */
    public void xsetSubject(org.apache.xmlbeans.XmlString subject)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_attribute_user(SUBJECT$10);
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlString)get_store().add_attribute_user(SUBJECT$10);
            }
            // Copies the value of the XmlString into the Subject attribute.
            target.set(subject);
        }
    }

    /**
     * Unsets the "Subject" attribute
     */
    public void unsetSubject()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // After removal, getSubject() falls back to the schema default again and
            // isSetSubject() returns false.
            get_store().remove_attribute(SUBJECT$10);
        }
    }

    /**
     * Gets the "DocSize" attribute
     */
    public long getDocSize()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // DocSize is stored as an xs:long-typed attribute, which the XmlLong type of
            // xgetDocSize shows.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(DOCSIZE$12);
            if (target == null)
            {
                // A missing DocSize reads as 0L, the same as DocSize="0"; xgetDocSize() returning
                // null shows absence.
                return 0L;
            }
            // getLongValue parses the stored text into a Java long.
            return target.getLongValue();
        }
    }

    /**
     * Gets (as xml) the "DocSize" attribute
     */
    public org.apache.xmlbeans.XmlLong xgetDocSize()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlLong target = null;
            target = (org.apache.xmlbeans.XmlLong)get_store().find_attribute_user(DOCSIZE$12);
            // Returns the XmlLong holder, or null when absent.
            return target;
        }
    }

    /**
     * Sets the "DocSize" attribute
     */
    public void setDocSize(long docSize)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(DOCSIZE$12);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_attribute_user(DOCSIZE$12);
            }
            // setLongValue writes the number as attribute text, so setDocSize(2048L) gives
            // DocSize="2048".
            target.setLongValue(docSize);
        }
    }

    /**
     * Sets (as xml) the "DocSize" attribute
     */
    public void xsetDocSize(org.apache.xmlbeans.XmlLong docSize)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlLong target = null;
            target = (org.apache.xmlbeans.XmlLong)get_store().find_attribute_user(DOCSIZE$12);
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlLong)get_store().add_attribute_user(DOCSIZE$12);
            }
            // Copies the XmlLong value; the holder passed in needs to carry a value of a
            // long-compatible type.
            target.set(docSize);
        }
    }

    /**
     * Gets the "PrintLanguage" attribute
     */
    public DocumentType.PrintLanguage.Enum getPrintLanguage()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // PrintLanguage is read like DocAttr, as a string enumeration attribute.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(PRINTLANGUAGE$14);
            if (target == null)
            {
                // A missing PrintLanguage yields null rather than an enum constant.
                return null;
            }
            // The cast holds because the PrintLanguage attribute is typed by
            // DocumentType.PrintLanguage, whose enum values come back from getEnumValue.
            return (DocumentType.PrintLanguage.Enum)target.getEnumValue();
        }
    }

    /**
     * Gets (as xml) the "PrintLanguage" attribute
     */
    public DocumentType.PrintLanguage xgetPrintLanguage()
    {
        synchronized (monitor())
        {
            check_orphaned();
            DocumentType.PrintLanguage target = null;
            target = (DocumentType.PrintLanguage)get_store().find_attribute_user(PRINTLANGUAGE$14);
            return target;
        }
    }

    /**
     * Sets the "PrintLanguage" attribute
     */
    public void setPrintLanguage(DocumentType.PrintLanguage.Enum printLanguage)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(PRINTLANGUAGE$14);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_attribute_user(PRINTLANGUAGE$14);
            }
            // setEnumValue writes the constant's string form.
            target.setEnumValue(printLanguage);
        }
    }

    /**
     * Sets (as xml) the "PrintLanguage" attribute
     */
    public void xsetPrintLanguage(DocumentType.PrintLanguage printLanguage)
    {
        synchronized (monitor())
        {
            check_orphaned();
            DocumentType.PrintLanguage target = null;
            target = (DocumentType.PrintLanguage)get_store().find_attribute_user(PRINTLANGUAGE$14);
            if (target == null)
            {
                target = (DocumentType.PrintLanguage)get_store().add_attribute_user(PRINTLANGUAGE$14);
            }
            // The copy goes through PrintLanguageImpl, a string-enumeration holder.
            target.set(printLanguage);
        }
    }

    /**
     * Gets the "TrustCenterEAN" attribute
     */
    public java.lang.String getTrustCenterEAN()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // TrustCenterEAN is an optional string attribute with its own isSet and unset methods.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(TRUSTCENTEREAN$16);
            if (target == null)
            {
                // Null when absent; isSetTrustCenterEAN() gives the same answer without reading
                // the value.
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "TrustCenterEAN" attribute
     */
    public DocumentType.TrustCenterEAN xgetTrustCenterEAN()
    {
        synchronized (monitor())
        {
            check_orphaned();
            DocumentType.TrustCenterEAN target = null;
            target = (DocumentType.TrustCenterEAN)get_store().find_attribute_user(TRUSTCENTEREAN$16);
            return target;
        }
    }

    /**
     * True if has "TrustCenterEAN" attribute
     */
    public boolean isSetTrustCenterEAN()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // True only when the element actually carries the attribute.
            return get_store().find_attribute_user(TRUSTCENTEREAN$16) != null;
        }
    }

    /**
     * Sets the "TrustCenterEAN" attribute
     */
    public void setTrustCenterEAN(java.lang.String trustCenterEAN)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(TRUSTCENTEREAN$16);
            if (target == null)
            {
                // The first set adds the attribute, and later sets overwrite it.
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_attribute_user(TRUSTCENTEREAN$16);
            }
            target.setStringValue(trustCenterEAN);
        }
    }

    /**
     * Sets (as xml) the "TrustCenterEAN" attribute
     */
    public void xsetTrustCenterEAN(DocumentType.TrustCenterEAN trustCenterEAN)
    {
        synchronized (monitor())
        {
            check_orphaned();
            DocumentType.TrustCenterEAN target = null;
            target = (DocumentType.TrustCenterEAN)get_store().find_attribute_user(TRUSTCENTEREAN$16);
            if (target == null)
            {
                target = (DocumentType.TrustCenterEAN)get_store().add_attribute_user(TRUSTCENTEREAN$16);
            }
            // Copies the TrustCenterEAN holder's value into the attribute.
            target.set(trustCenterEAN);
        }
    }

    /**
     * Unsets the "TrustCenterEAN" attribute
     */
    public void unsetTrustCenterEAN()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Removes the attribute; getTrustCenterEAN() then returns null and
            // isSetTrustCenterEAN() returns false.
            get_store().remove_attribute(TRUSTCENTEREAN$16);
        }
    }

    /**
     * Gets the "IsPaperInvoice" attribute
     */
    public boolean getIsPaperInvoice()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // IsPaperInvoice is an optional boolean attribute.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(ISPAPERINVOICE$18);
            if (target == null)
            {
                // An absent attribute reads as false. isSetIsPaperInvoice() tells this case apart
                // from an explicit IsPaperInvoice="false".
                return false;
            }
            return target.getBooleanValue();
        }
    }

    /**
     * Gets (as xml) the "IsPaperInvoice" attribute
     */
    public DocumentType.IsPaperInvoice xgetIsPaperInvoice()
    {
        synchronized (monitor())
        {
            check_orphaned();
            DocumentType.IsPaperInvoice target = null;
            target = (DocumentType.IsPaperInvoice)get_store().find_attribute_user(ISPAPERINVOICE$18);
            return target;
        }
    }

    /**
     * True if has "IsPaperInvoice" attribute
     */
    public boolean isSetIsPaperInvoice()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Reports presence only, so for an absent attribute this returns false while
            // getIsPaperInvoice() also returns false.
            return get_store().find_attribute_user(ISPAPERINVOICE$18) != null;
        }
    }

    /**
     * Sets the "IsPaperInvoice" attribute
     */
    public void setIsPaperInvoice(boolean isPaperInvoice)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(ISPAPERINVOICE$18);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_attribute_user(ISPAPERINVOICE$18);
            }
            // Even setIsPaperInvoice(false) leaves the attribute present, so isSetIsPaperInvoice()
            // becomes true.
            target.setBooleanValue(isPaperInvoice);
        }
    }

    /**
     * Sets (as xml) the "IsPaperInvoice" attribute
     */
    public void xsetIsPaperInvoice(DocumentType.IsPaperInvoice isPaperInvoice)
    {
        synchronized (monitor())
        {
            check_orphaned();
            DocumentType.IsPaperInvoice target = null;
            target = (DocumentType.IsPaperInvoice)get_store().find_attribute_user(ISPAPERINVOICE$18);
            if (target == null)
            {
                target = (DocumentType.IsPaperInvoice)get_store().add_attribute_user(ISPAPERINVOICE$18);
            }
            // The holder is an IsPaperInvoiceImpl, backed by the library's boolean holder.
            target.set(isPaperInvoice);
        }
    }

    /**
     * Unsets the "IsPaperInvoice" attribute
     */
    public void unsetIsPaperInvoice()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // After unset, getIsPaperInvoice() returns false again, now because the attribute is
            // absent.
            get_store().remove_attribute(ISPAPERINVOICE$18);
        }
    }

    /**
     * Gets the "SchemaID" attribute
     */
    public java.lang.String getSchemaID()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // SchemaID is a plain xs:string-valued attribute, as the XmlString type of
            // xgetSchemaID shows.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(SCHEMAID$20);
            if (target == null)
            {
                // A missing SchemaID returns null; no schema default is consulted, unlike
                // getSubject.
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "SchemaID" attribute
     */
    public org.apache.xmlbeans.XmlString xgetSchemaID()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_attribute_user(SCHEMAID$20);
            return target;
        }
    }

    /**
     * True if has "SchemaID" attribute
     */
    public boolean isSetSchemaID()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // True only when SchemaID is present on the element.
            return get_store().find_attribute_user(SCHEMAID$20) != null;
        }
    }

    /**
     * Sets the "SchemaID" attribute
     */
    public void setSchemaID(java.lang.String schemaID)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(SCHEMAID$20);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_attribute_user(SCHEMAID$20);
            }
            // Creates SchemaID on first use, then overwrites it on later calls.
            target.setStringValue(schemaID);
        }
    }

    /**
     * Sets (as xml) the "SchemaID" attribute
     */
    public void xsetSchemaID(org.apache.xmlbeans.XmlString schemaID)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_attribute_user(SCHEMAID$20);
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlString)get_store().add_attribute_user(SCHEMAID$20);
            }
            // Copies the value of the XmlString into the SchemaID attribute.
            target.set(schemaID);
        }
    }

    /**
     * Unsets the "SchemaID" attribute
     */
    public void unsetSchemaID()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Removes SchemaID, so getSchemaID() returns null afterwards.
            get_store().remove_attribute(SCHEMAID$20);
        }
    }
    /**
     * An XML SenderDocId(@).
     *
     * This is an atomic type that is a restriction of com.syderio.mediport.communicator.xml.SendControl10.DocumentType$SenderDocId.
     */
    public static class SenderDocIdImpl extends org.apache.xmlbeans.impl.values.JavaStringHolderEx implements DocumentType.SenderDocId
    {
        private static final long serialVersionUID = 1L;

        /**
         * SenderDocIdImpl holds a string value. The public constructor passes false as the flag
         * argument to the string holder superclass.
         */
        public SenderDocIdImpl(org.apache.xmlbeans.SchemaType sType)
        {
            super(sType, false);
        }

        /**
         * The protected constructor lets a subclass choose the superclass flag itself.
         */
        protected SenderDocIdImpl(org.apache.xmlbeans.SchemaType sType, boolean b)
        {
            super(sType, b);
        }
    }
    /**
     * An XML FileName(@).
     *
     * This is an atomic type that is a restriction of com.syderio.mediport.communicator.xml.SendControl10.DocumentType$FileName.
     */
    public static class FileNameImpl extends org.apache.xmlbeans.impl.values.JavaStringHolderEx implements DocumentType.FileName
    {
        private static final long serialVersionUID = 1L;

        /**
         * FileNameImpl is the string holder behind the FileName attribute, and this constructor
         * passes false to its superclass.
         */
        public FileNameImpl(org.apache.xmlbeans.SchemaType sType)
        {
            super(sType, false);
        }

        protected FileNameImpl(org.apache.xmlbeans.SchemaType sType, boolean b)
        {
            super(sType, b);
        }
    }
    /**
     * An XML DocAttr(@).
     *
     * This is an atomic type that is a restriction of com.syderio.mediport.communicator.xml.SendControl10.DocumentType$DocAttr.
     */
    public static class DocAttrImpl extends org.apache.xmlbeans.impl.values.JavaStringEnumerationHolderEx implements DocumentType.DocAttr
    {
        private static final long serialVersionUID = 1L;

        /**
         * DocAttrImpl extends the string-enumeration holder, so its values map onto the DocAttr
         * enum constants that getDocAttr returns.
         */
        public DocAttrImpl(org.apache.xmlbeans.SchemaType sType)
        {
            super(sType, false);
        }

        protected DocAttrImpl(org.apache.xmlbeans.SchemaType sType, boolean b)
        {
            super(sType, b);
        }
    }
    /**
     * An XML DocPrinted(@).
     *
     * This is an atomic type that is a restriction of com.syderio.mediport.communicator.xml.SendControl10.DocumentType$DocPrinted.
     */
    public static class DocPrintedImpl extends org.apache.xmlbeans.impl.values.JavaBooleanHolderEx implements DocumentType.DocPrinted
    {
        private static final long serialVersionUID = 1L;

        /**
         * DocPrintedImpl is the boolean holder behind DocPrinted, and this constructor passes
         * false to the superclass.
         */
        public DocPrintedImpl(org.apache.xmlbeans.SchemaType sType)
        {
            super(sType, false);
        }

        protected DocPrintedImpl(org.apache.xmlbeans.SchemaType sType, boolean b)
        {
            super(sType, b);
        }
    }
    /**
     * An XML DistType(@).
     *
     * This is an atomic type that is a restriction of com.syderio.mediport.communicator.xml.SendControl10.DocumentType$DistType.
     */
    public static class DistTypeImpl extends org.apache.xmlbeans.impl.values.JavaIntHolderEx implements DocumentType.DistType
    {
        private static final long serialVersionUID = 1L;

        /**
         * DistTypeImpl extends the int holder, which matches the int conversions in getDistType
         * and setDistType.
         */
        public DistTypeImpl(org.apache.xmlbeans.SchemaType sType)
        {
            super(sType, false);
        }

        protected DistTypeImpl(org.apache.xmlbeans.SchemaType sType, boolean b)
        {
            super(sType, b);
        }
    }
    /**
     * An XML PrintLanguage(@).
     *
     * This is an atomic type that is a restriction of com.syderio.mediport.communicator.xml.SendControl10.DocumentType$PrintLanguage.
     */
    public static class PrintLanguageImpl extends org.apache.xmlbeans.impl.values.JavaStringEnumerationHolderEx implements DocumentType.PrintLanguage
    {
        private static final long serialVersionUID = 1L;

        /**
         * PrintLanguageImpl is the string-enumeration holder whose values back PrintLanguage.Enum.
         */
        public PrintLanguageImpl(org.apache.xmlbeans.SchemaType sType)
        {
            super(sType, false);
        }

        protected PrintLanguageImpl(org.apache.xmlbeans.SchemaType sType, boolean b)
        {
            super(sType, b);
        }
    }
    /**
     * An XML TrustCenterEAN(@).
     *
     * This is an atomic type that is a restriction of com.syderio.mediport.communicator.xml.SendControl10.DocumentType$TrustCenterEAN.
     */
    public static class TrustCenterEANImpl extends org.apache.xmlbeans.impl.values.JavaStringHolderEx implements DocumentType.TrustCenterEAN
    {
        private static final long serialVersionUID = 1L;

        /**
         * TrustCenterEANImpl is the string holder behind the TrustCenterEAN attribute.
         */
        public TrustCenterEANImpl(org.apache.xmlbeans.SchemaType sType)
        {
            super(sType, false);
        }

        protected TrustCenterEANImpl(org.apache.xmlbeans.SchemaType sType, boolean b)
        {
            super(sType, b);
        }
    }
    /**
     * An XML IsPaperInvoice(@).
     *
     * This is an atomic type that is a restriction of com.syderio.mediport.communicator.xml.SendControl10.DocumentType$IsPaperInvoice.
     */
    public static class IsPaperInvoiceImpl extends org.apache.xmlbeans.impl.values.JavaBooleanHolderEx implements DocumentType.IsPaperInvoice
    {
        private static final long serialVersionUID = 1L;

        /**
         * IsPaperInvoiceImpl is the boolean holder behind IsPaperInvoice, built with the flag set
         * to false as in the other holders.
         */
        public IsPaperInvoiceImpl(org.apache.xmlbeans.SchemaType sType)
        {
            super(sType, false);
        }

        protected IsPaperInvoiceImpl(org.apache.xmlbeans.SchemaType sType, boolean b)
        {
            super(sType, b);
        }
    }
}
