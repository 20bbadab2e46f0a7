/*
 * Keeps the accessibility data iText reads from a tagged PDF element: a role that starts as TBODY,
 * an id object, and a map of attributes created only when the first attribute is set; the element
 * always reports itself as not inline.
 */
package app.support;

import java.util.HashMap;

import com.itextpdf.text.AccessibleElementId;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.interfaces.IAccessibleElement;

public class SettingsStore implements IAccessibleElement {

    /**
     * Each instance starts with its own new id until setId replaces it.
     */
    public AccessibleElementId registry = new AccessibleElementId();
    public PdfName mode = PdfName.TBODY;
    /**
     * Stays null until assigned from outside or by setAccessibleAttribute. While it is null,
     * getAccessibleAttributes and getAccessibleAttribute return null for every key.
     */
    public HashMap map = null;

    @Override
    public void setRole(PdfName mode) {
        this.mode = mode;
    }

    @Override
    public final PdfObject getAccessibleAttribute(PdfName key) {
        HashMap hashMap = this.map;
        if ( hashMap == null ) {
            return null;
        }
        return (PdfObject) hashMap.get( key );
    }

    @Override
    public final void setAccessibleAttribute(PdfName key, PdfObject value) {
        if ( this.map == null ) {
            this.map = new HashMap();
        }
        this.map.put( key, value );
    }

    @Override
    public final AccessibleElementId getId() {
        return this.registry;
    }

    @Override
    public final void setId(AccessibleElementId id) {
        this.registry = id;
    }

    @Override
    public final HashMap getAccessibleAttributes() {
        // Returns the live map, so a caller's changes to it alter this element's attributes.
        return this.map;
    }

    @Override
    public final boolean isInline() {
        return false;
    }

    @Override
    public PdfName getRole() {
        return this.mode;
    }
}
