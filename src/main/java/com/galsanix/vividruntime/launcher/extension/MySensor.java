/*
 * Controls the accelerometer, gyroscope and magnetic field sensors by registering one shared
 * RotationSensorListener with the system SensorManager. Each setX method first unregisters its
 * sensor, then, for a positive speed, registers it at game rate and records the started state and
 * the speed. pause stops the active sensors and remembers which ones they were; resume restarts
 * them with their saved speeds; stop turns all of them off. Display rotation and orientation are
 * passed to the listener at construction and on each configuration change.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 加速度センサ、ジャイロセンサ、地磁気センサを扱うクラス
 * Accelerometers, gyro, and an angle magnetic compass.
 */
public class MySensor extends AbstractMyExtension {

	private SensorManager			sensorManager					= null;

	/**
	 * A single listener receives events from all three sensor types and also holds the display
	 * rotation info.
	 */
	private RotationSensorListener	orientationHelper;

	private boolean accelerometerStarted	= false;
	private boolean accelerometerPaused		= false;
	/**
	 * Last speed that started the sensor, reused by resume. The speed only decides on or off,
	 * because the registration delay is always SENSOR_DELAY_GAME.
	 */
	private int		accelerometerSpeed		= 0;
	private boolean gyroStarted				= false;
	private boolean gyroPaused				= false;
	private int		gyroSpeed				= 0;
	private boolean magneticStarted			= false;
	private boolean magneticPaused			= false;
	private int		magneticSpeed			= 0;
	/**
	 * While this is true, every setX call returns -8 and leaves the sensors alone. pause sets it
	 * after stopping the sensors, and resume clears it before restarting them.
	 */
	private boolean isPaused;

	/**
	 * コンストラクタ
	 */
	public MySensor(ExtensionManager extensionMgr) {
		super(extensionMgr);

		//インスタンス作成
		orientationHelper = new RotationSensorListener();

		//センサ取得
	    sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
		// Display.getRotation is looked up by reflection, and only when the SDK is above 7. Any
		// exception is ignored, so the listener gets no rotation info from this call.
		try {
			if(Build.VERSION.SDK_INT > 7) {
				WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
				Configuration config = getContext().getResources().getConfiguration();
				Display display = windowManager.getDefaultDisplay();
				Class<?> displayClass = Class.forName("android.view.Display");
				Method getRotation = displayClass.getMethod("getRotation", null);
				if (getRotation != null) {
					int rotation = (Integer) getRotation.invoke(display, null);
					orientationHelper.setRotationInfo(rotation, config.orientation);
				}
			}
		} catch(Exception e) {
			// do nothing
		}
	}

	/**
	 * センサにlistenerを追加する。
	 */
	private int registerSensor(int type, int sensorDelay) {
		// Returns 0 on success. Returns -18 if there is no SensorManager or registration is
		// refused, and -31 if the device lists no sensor of this type. Only the first listed
		// sensor is used.
		if (sensorManager == null) {
			return -18;
		}
		// センサに listenerを設定する。
		List<Sensor> sensorList = sensorManager.getSensorList(type);
		if (sensorList.size() > 0) {
			Sensor sensor = sensorList.get(0);
			if ( ! sensorManager.registerListener(orientationHelper, sensor, sensorDelay) ) {
				return -18;
			}
		} else {
			return -31;
		}
		return 0;
	}

	/**
	 * センサに listenerを破棄する。
	 */
	private void unregisterSensor(int type) {
		// Detaches the listener from the first sensor of the type only. A missing manager or
		// sensor makes this a no-op, so it can be called even when the sensor was never started.
		if (sensorManager != null) {
			List<Sensor> sensorList = sensorManager.getSensorList(type);
			if (sensorList.size() > 0) {
				Sensor sensor = sensorList.get(0);
				sensorManager.unregisterListener(orientationHelper, sensor);
			}
		}
	}

	/**
	 * センサがサポートされているかチェックする
	 */
	public int checkType(int sensorType) {
		// Returns 0 if a sensor of the mapped type is listed and -1 otherwise. Codes 0, 1 and 2
		// map to accelerometer, gyroscope and magnetic field. The gyroscope needs SDK 9 or later;
		// below that, -1 is returned right away. Unknown codes become -1 before the scan.
		int ret = -1;
		List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
		switch(sensorType) {
		case 0:
			sensorType = Sensor.TYPE_ACCELEROMETER;
			break;

		case 2:
			sensorType = Sensor.TYPE_MAGNETIC_FIELD;
			break;

		case 1:
			if ( 9 <= Build.VERSION.SDK_INT ) {
				sensorType = Sensor.TYPE_GYROSCOPE;
			} else {
				return ret;
			}
			break;

		default:
			sensorType = -1;
			break;
		}

		// The scan goes through every sensor and stops at the first one whose type matches.
		for (int i = 0; i < sensorList.size(); i++) {
			Sensor sensor = sensorList.get(i);
			int type = sensor.getType();
			if (type == sensorType) {
				ret = 0;
				break;
			}
		}
		return ret;
	}
	/**
	 * 画面方向の変化を取得する。
	 */
	@Override
	public void configurationChanged() {
		// Repeats the constructor's reflective rotation lookup, so the listener gets the new
		// rotation and orientation after the screen turns.
		try {
			if(Build.VERSION.SDK_INT > 7) {
				WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
				Configuration config = getContext().getResources().getConfiguration();
				Display display = windowManager.getDefaultDisplay();
				Class<?> displayClass = Class.forName("android.view.Display");
				Method getRotation = displayClass.getMethod("getRotation", null);
				if (getRotation != null) {
					int rotation = (Integer) getRotation.invoke(display, null);
					orientationHelper.setRotationInfo(rotation, config.orientation);
				}
			}
		} catch(Exception e) {
			// do nothing
		}
	}

	/**
	 * pause
	 */
	@Override
	public void pause() {
		// Each active sensor is stopped with speed 0 before isPaused is set, because setX refuses
		// every call while paused. The saved speed is kept for resume.
		if (accelerometerStarted) {
			setAccelerometer(0);
			accelerometerPaused = true;
		}
		if (gyroStarted) {
			setGyro(0);
			gyroPaused = true;
		}
		if (magneticStarted) {
			setMagnetic(0);
			magneticPaused = true;
		}
		isPaused = true;
	}

	/**
	 * resume
	 */
	@Override
	public void resume() {
		// isPaused has to be cleared first, or each setX would return -8 and nothing would
		// restart. For example, an accelerometer that was started at speed 3 and then paused is
		// restarted with setAccelerometer(3).
		isPaused = false;
		if (accelerometerPaused) {
			accelerometerPaused = false;
			setAccelerometer(accelerometerSpeed);
		}
		if (gyroPaused) {
			gyroPaused = false;
			setGyro(gyroSpeed);
		}
		if (magneticPaused) {
			magneticPaused = false;
			setMagnetic(magneticSpeed);
		}
	}

	/**
	 * 加速度計測を開始する。
	 */
	public int setAccelerometer(int speed) {
		int ret = 0;
		// A nonzero speed on a running sensor returns -8, so it has to be stopped with 0 first.
		// When not paused, speed 0 stops the sensor and returns 0. A positive speed on a stopped
		// sensor returns registerSensor's code.
		if ( speed != 0 && accelerometerStarted) {
			ret = -8;
		} else if(isPaused) {
			ret = -8;
		} else {
			// Unregistering first keeps the listener from being attached twice to the same sensor.
			unregisterSensor(Sensor.TYPE_ACCELEROMETER);
			accelerometerStarted = false;
			boolean isBegin = (speed > 0);
			if (isBegin) {
				ret = registerSensor(Sensor.TYPE_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
				// The started flag and speed change only on success. On failure the sensor stays
				// stopped and the error code is returned.
				if (ret == 0) {
					accelerometerStarted = true;
	                accelerometerSpeed = speed;
				}
			}
		}
		return ret;
	}


	/**
	 * ジャイロ計測を開始する
	 */
	public int setGyro(int speed) {
		int ret = 0;
		// Follows the same rules as setAccelerometer, applied to the gyroscope.
		if(speed != 0 && gyroStarted) {
			ret = -8;
		} else if(isPaused) {
			ret = -8;
		} else {
			unregisterSensor(Sensor.TYPE_GYROSCOPE);
			gyroStarted = false;
			boolean isBegin = (speed > 0);
			if (isBegin) {
				ret = registerSensor(Sensor.TYPE_GYROSCOPE, SensorManager.SENSOR_DELAY_GAME);
				if (ret == 0) {
					gyroStarted = true;
	                gyroSpeed = speed;
				}
			}
		}
		return ret;
	}


	/**
	 * 地磁気計測を開始する。
	 */
	public int setMagnetic(int speed) {
		int ret = 0;
		// Follows the same rules as setAccelerometer, applied to the magnetic field sensor.
		if(speed != 0 && magneticStarted) {
			ret = -8;
		}else if(isPaused) {
			ret = -8;
		} else {
			unregisterSensor(Sensor.TYPE_MAGNETIC_FIELD);
			magneticStarted = false;
			boolean isBegin = (speed > 0);
			if (isBegin) {
				ret = registerSensor(Sensor.TYPE_MAGNETIC_FIELD, SensorManager.SENSOR_DELAY_GAME);
				if (ret == 0) {
					magneticStarted = true;
					magneticSpeed = speed;
				}
			}
		}
		return ret;
	}


	@Override
	public void stop() {
		// isPaused is cleared first so the three setX(0) calls are not refused with -8.
		isPaused = false;
		setAccelerometer(0);
		setGyro(0);
		setMagnetic(0);
		accelerometerStarted = false;
		gyroStarted = false;
		magneticStarted = false;
	}

}
