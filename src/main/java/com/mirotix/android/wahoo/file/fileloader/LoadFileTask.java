/*
 * Produces the file for one uri on a FileLoader pool thread and reports the result to the listener
 * on that thread. A cached file is used directly. Otherwise the downloader stream is saved into
 * the cache with this task as the copy listener, so progress flows through onBytesCopied, and the
 * file is read back from the cache. The whole file is then read into memory and passed to
 * onLoadingComplete with its path in file-scheme form. Exceptions are caught and mapped to a
 * FailType for onLoadingFailed, so none reach the executor.
 */
package com.mirotix.android.wahoo.file.fileloader;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.io.FileUtils;

public final class LoadFileTask implements Runnable, IoUtils.CopyListener {
    public final DiskCache diskCache;
    public final ImageDownloader downloader;
    public final String uri;
    public final FileLoadingListener listener;
    public final FileLoadingProgressListener progressListener;
	/**
	 * Set by run to record whether the last run read the cache or the network.
	 */
	public LoadedFrom loadedFrom = LoadedFrom.NETWORK;
	

    public LoadFileTask(ImageDownloader downloader,DiskCache diskCache, String uri, FileLoadingListener listener, FileLoadingProgressListener progressListener) {
    	this.downloader=downloader;
        this.diskCache = diskCache;
        this.uri = uri;
        this.listener = listener;
        this.progressListener = progressListener;
    }
    
    @Override
    public void run() {
    	ReentrantLock loadFromUriLock=new ReentrantLock();
    	loadFromUriLock.lock();
    	
    	try {
    		File file=diskCache.get(uri);
        	InputStream inputStream=null;
        	
        	if(file!=null&&file.exists()){
        		loadedFrom=LoadedFrom.DISC_CACHE;
        	}else{
        		loadedFrom=LoadedFrom.NETWORK;
        		// The null second argument passes no extra options to the downloader.
        		inputStream=downloader.getStream(uri, null);
            	diskCache.save(uri, inputStream,LoadFileTask.this);
            	// Saving writes the entry under uri, so reading the cache again yields the stored
            	// file.
            	file=diskCache.get(uri);
        	}
        	if(file!=null&&file.exists()){
        		byte[]bytes=FileUtils.readFileToByteArray(file);
        		// An empty file is reported as DECODING_ERROR instead of completing with zero
        		// bytes.
        		if(bytes!=null&&bytes.length>0){
        			final String path=ImageDownloader.Scheme.FILE.wrap(file.getAbsolutePath());
        			listener.onLoadingComplete(uri, path, bytes);
        		}else{
        			fireFailEvent(FailReason.FailType.DECODING_ERROR, null);
        		}
        	}
		} catch (IllegalStateException e) {
			fireFailEvent(FailReason.FailType.NETWORK_DENIED, null);
		} catch (IOException e) {
			L.e(e);
			fireFailEvent(FailReason.FailType.IO_ERROR, e);
		} catch (OutOfMemoryError e) {
			L.e(e);
			fireFailEvent(FailReason.FailType.OUT_OF_MEMORY, e);
		} catch (Throwable e) {
			L.e(e);
			fireFailEvent(FailReason.FailType.UNKNOWN, e);
		}finally{
			loadFromUriLock.unlock();
		}
    }
    
    private void checkTaskInterrupted() throws TaskCancelledException {
        if (Thread.interrupted()) throw new TaskCancelledException();
    }
    
    private void fireCancelEvent() {
        listener.onLoadingCancelled(uri);
    }
    private void fireFailEvent(final FailReason.FailType failType, final Throwable failCause) {
        listener.onLoadingFailed(uri, new FailReason(failType, failCause));
    }
    
	@Override
	public boolean onBytesCopied(int current, int total) {
		if (progressListener != null) {
			progressListener.onProgressUpdate(uri, current, total);
		}
		return true;
	}
	
	public class TaskCancelledException extends Exception{
		
	}
}
