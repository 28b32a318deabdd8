/*
 * Declares two no-argument callbacks, prepare and finish2, that implementers must supply.
 */
package selfie.photo.editor.collages.view;

public interface ViewCallback {

  void prepare();

  void finish2();
}
