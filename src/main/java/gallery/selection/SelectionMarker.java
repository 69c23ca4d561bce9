/*
 * Empty marker interface with no methods; implementing it only tags a type.
 */
package gallery.selection;

public interface SelectionMarker {

}
