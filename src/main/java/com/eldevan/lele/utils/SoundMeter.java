/*
 * Records microphone audio into a scratch file only so its loudness can be sampled. startRecorder
 * begins recording, getAmplitude polls the peak level, and stopRecorder stops and releases the
 * recorder and deletes the file. All three share the single mRecorder field, which is null
 * whenever no recording is active.
 */
package com.eldevan.lele.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;

public class SoundMeter {
	private final String TAG = "SoundMeter";
	private String filePath;

	private MediaRecorder mRecorder = null;

	public void startRecorder(Context context) {
		try
		{
			filePath = CommonUtil.getRootPath(context);

			if (mRecorder == null) {
				mRecorder = new MediaRecorder();
			}

			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// 设置输出格式
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			// 设置声音编码的格式
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			}

			// filePath is joined directly to the file name, so the root path must end with a
			// separator; the data written is 3GPP/AMR whatever the extension says.
			mRecorder.setOutputFile(filePath + "LeLe_Recorder.mp3");
			mRecorder.prepare();
			mRecorder.start();
		}catch(Exception e)
		{
			// Any setup failure releases the recorder and nulls it, so getAmplitude then returns
			// 0.
			Log.d(TAG, "startRecorder:e.getMessage()=" +  e.getMessage()); 
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	public void stopRecorder() {
		try
		{
			if (mRecorder != null) {
				mRecorder.stop();
				mRecorder.release();
				mRecorder = null;
				
				File f=new File(filePath + "LeLe_Recorder.mp3");
				if(f.exists()){
					f.delete();
				}
			}
		}catch(IllegalStateException e)
		{
			Log.d(TAG, "stopRecorder:e.getMessage()=" +  e.getMessage()); 
		}catch(Exception ex)
		{
			Log.d(TAG, "stopRecorder:ex.getMessage()=" +  ex.getMessage()); 
		}finally
		{
			// Releases the recorder if stop threw before the release above, so even a failed stop
			// leaves mRecorder null.
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	public double getAmplitude() {
		if (mRecorder != null) {
			// Integer division happens before widening to double: a peak of 7500 gives 2.0,
			// anything under 3000 gives 0.0, and the 16-bit maximum 32767 gives 10.0.
			// getMaxAmplitude reports the peak since its previous call.
			return mRecorder.getMaxAmplitude() / 3000;
		} else {
			return 0;
		}
	}
}
