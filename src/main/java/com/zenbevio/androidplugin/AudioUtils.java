/*
 * Answers audio-output questions using an Activity's AudioManager and PackageManager.
 * HasAudioOutput returns true as soon as Bluetooth A2DP or SCO, a wired headset or the
 * speakerphone is on, or the device declares the audio-output system feature. IsSpeakerOn looks
 * for a headset-style output device and returns true only when none is found, and it picks how it
 * checks by API level.
 */
package com.zenbevio.androidplugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import java.util.Arrays;


public class AudioUtils {

  public static boolean HasAudioOutput(Activity activity){
    AudioManager am = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
    boolean hasAudioOutput = false;

    if (am.isBluetoothA2dpOn()) {  return true; }
    if (am.isBluetoothScoOn()) { return true; }
    if (am.isWiredHeadsetOn()) { return true; }
    if (am.isSpeakerphoneOn()) { return true; }

    PackageManager pm = activity.getPackageManager();

    if (pm.hasSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT)) {
      return true;
    }

    // This is reached only when every check above failed, so the result is false.
    return hasAudioOutput;
  }

  private static boolean IsSpeakerOn(Activity activity) {
      AudioManager am = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
      boolean hasReceiver;
      // From API 26 the list also includes USB headsets, and any matching output device sets the
      // result to false.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      {
          hasReceiver = true;
          Integer[] usbSpeaker = {
              AudioDeviceInfo.TYPE_BLUETOOTH_A2DP, AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
              AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
              AudioDeviceInfo.TYPE_USB_HEADSET,  AudioDeviceInfo.TYPE_USB_DEVICE };
          for(AudioDeviceInfo deviceInfo : am.getDevices(AudioManager.GET_DEVICES_OUTPUTS))
          {
              // getType's int is autoboxed to Integer, so contains matches it by value against the
              // array entries.
              if(Arrays.asList(usbSpeaker).contains(deviceInfo.getType()))
              {
                  hasReceiver = false;
                  break;
              }
          }
      }
      else
      {
          // API 23 to 25 run the same scan without TYPE_USB_HEADSET and return false on the first
          // match. Below API 23, where getDevices does not exist, the older wired and Bluetooth
          // flags decide the result.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
          {
              Integer[] usbSpeaker = {
                  AudioDeviceInfo.TYPE_BLUETOOTH_A2DP, AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
                  AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
                  AudioDeviceInfo.TYPE_USB_DEVICE };
              for(AudioDeviceInfo deviceInfo : am.getDevices(AudioManager.GET_DEVICES_OUTPUTS))
              {
                  if(Arrays.asList(usbSpeaker).contains(deviceInfo.getType()))
                      return false;
              }
              hasReceiver = true;
          }
          else
              hasReceiver = !(am.isWiredHeadsetOn() || am.isBluetoothA2dpOn() || am.isBluetoothScoOn());
      }

      return hasReceiver;
  }

}
