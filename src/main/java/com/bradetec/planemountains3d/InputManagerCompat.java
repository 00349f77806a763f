/*
 * Turns the platform's input-device notifications into calls on the game's own listener type.
 * Factory builds a V16 over the system input service. Registering wraps the game listener in a
 * platform listener that forwards added, changed and removed device ids unchanged. A map from game
 * listener to wrapper lets a later unregister hand the platform that same wrapper object. Generic
 * motion events are accepted and dropped.
 */
package com.bradetec.planemountains3d;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Handler;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

// Game-controller input manager: tells its listeners when input devices are added, changed or removed.
public interface InputManagerCompat {

	void registerInputDeviceListener(InputDeviceListener listener, Handler handler);

	void unregisterInputDeviceListener(InputDeviceListener listener);

	void onGenericMotionEvent(MotionEvent event);

	interface InputDeviceListener {
		void onInputDeviceAdded(int deviceId);
		void onInputDeviceChanged(int deviceId);
		void onInputDeviceRemoved(int deviceId);
	}

	class Factory {
		public static InputManagerCompat getInputManager(Context context) {
			return new V16((InputManager) context.getSystemService(Context.INPUT_SERVICE));
		}
	}

	// Over android.hardware.input.InputManager, which reports device changes itself.
	class V16 implements InputManagerCompat {
		private final InputManager inputManager;
		/**
		 * Maps each game listener to its platform wrapper; the platform only knows the wrapper, so
		 * unregistering needs this lookup.
		 */
		private final Map<InputDeviceListener, InputManager.InputDeviceListener> registrados = new HashMap<>();

		V16(InputManager inputManager) {
			this.inputManager = inputManager;
		}

		@Override
		public void registerInputDeviceListener(final InputDeviceListener listener, Handler handler) {
			InputManager.InputDeviceListener l = new InputManager.InputDeviceListener() {
				@Override
				public void onInputDeviceAdded(int deviceId) { listener.onInputDeviceAdded(deviceId); }
				@Override
				public void onInputDeviceChanged(int deviceId) { listener.onInputDeviceChanged(deviceId); }
				@Override
				public void onInputDeviceRemoved(int deviceId) { listener.onInputDeviceRemoved(deviceId); }
			};
			registrados.put(listener, l);
			// The map entry is made first; the handler picks the thread whose looper runs the
			// forwarded callbacks.
			inputManager.registerInputDeviceListener(l, handler);
		}

		@Override
		public void unregisterInputDeviceListener(InputDeviceListener listener) {
			inputManager.unregisterInputDeviceListener(registrados.remove(listener));
		}

		// The platform watches devices itself, so motion events need no polling here.
		@Override
		public void onGenericMotionEvent(MotionEvent event) {
		}
	}
}
