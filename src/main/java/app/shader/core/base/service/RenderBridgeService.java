package app.shader.core.base.service;

/**
 * Marks the app's render bridge for the engine's service lookup.
 */
public interface RenderBridgeService {
}
