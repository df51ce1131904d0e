package app.face.landmark;

/** The brow part of a face's mesh state; the updater keeps one per face and sets nothing on it yet. */
public class BrowState {
}
