/*
 * Callbacks from the file list: update a document, toggle confirm, and open the viewer for an id.
 */
package app.fileviewer;

/**
 * What the file list asks of its screen.
 */
public interface FileListListener {
    void updateDocument(DocumentListItem documents);

    void setConfirmEnabled(boolean isEnable);

    void loadViewer(String id);
}
