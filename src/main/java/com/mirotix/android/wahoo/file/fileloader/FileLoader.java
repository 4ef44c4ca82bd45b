/*
 * Keeps one shared instance that loads files by uri through a Universal Image Loader downloader
 * and disk cache, and stores local or content files into that cache. init must run before load or
 * any cache call, because it sets the context, downloader, cache and executors the other methods
 * read. load reports the start, then hands a task to a distributor pool; that task checks the
 * cache and queues a LoadFileTask on one of two fixed pools, one for cached files and one for
 * downloads, so cached reads don't wait behind network work. Every lookup, save and delete by uri
 * first passes the uri through ImageLoader.checkHttpUri.
 */
package com.mirotix.android.wahoo.file.fileloader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.im.android.sdk.Logger;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.deque.LIFOLinkedBlockingDeque;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.mirotix.android.wahoo.file.FileInfo;
import com.mirotix.android.wahoo.session.storage.ExtFileNameGenerator;
import com.mirotix.android.wahoo.utils.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class FileLoader {
	public static volatile FileLoader instance;
	/**
	 * Double-checked locking: the volatile field lets other threads see the finished object. Only
	 * the constructor runs here, so callers still need init.
	 */
	public static FileLoader getInstance(){
		if(instance==null){
			synchronized (FileLoader.class) {
				if(instance==null){
					instance=new FileLoader();
				}
			}
		}
		return instance;
	}
	
	// {{ Parameters.
	private static final int DEFAULT_THREAD_POOL_SIZE = 3;
	/**
	 * Thread.NORM_PRIORITY is 5, so pool threads run at priority 4.
	 */
	private static final int DEFAULT_THREAD_PRIORITY = Thread.NORM_PRIORITY - 1;
	private static final QueueProcessingType DEFAULT_TASK_PROCESSING_TYPE = QueueProcessingType.FIFO;
	public int threadPoolSize = DEFAULT_THREAD_POOL_SIZE;
	public int threadPriority = DEFAULT_THREAD_PRIORITY;
	/**
	 * These settings are read only when createExecutor runs, so changing them affects only pools
	 * built later.
	 */
	public QueueProcessingType tasksProcessingType = DEFAULT_TASK_PROCESSING_TYPE;
	// }} Parameters.
	
	// {{ Variables.
	public ImageDownloader downloader;
	public DiskCache diskCache;
	public Context context;
	
	public Executor taskExecutor;
	public Executor taskExecutorForCachedImages;
	public Executor taskDistributor;
	// }} Variables.
	
	// {{ Define.
	public static class DefaultThreadFactory implements ThreadFactory {

		/**
		 * Shared by every factory, so each factory gets its own number in its prefix, e.g.
		 * "uil-pool-1-thread-" and then "uil-pool-d-2-thread-".
		 */
		public static final AtomicInteger poolNumber = new AtomicInteger(1);
		public final ThreadGroup group;
		public final AtomicInteger threadNumber = new AtomicInteger(1);
		public final String namePrefix;
		public final int threadPriority;

		public DefaultThreadFactory(int threadPriority, String threadNamePrefix) {
			this.threadPriority = threadPriority;
			group = Thread.currentThread().getThreadGroup();
			namePrefix = new StringBuilder(threadNamePrefix).append(poolNumber.getAndIncrement()).append("-thread-").toString();
		}

		@Override
		public Thread newThread(Runnable r) {
			// A stack size of 0 means the VM default; the third thread of the first factory is
			// named "uil-pool-1-thread-3".
			Thread thread = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
			// A new thread inherits daemon status from its creator, so this forces pool threads to
			// be non-daemon.
			if (thread.isDaemon()) thread.setDaemon(false);
			thread.setPriority(threadPriority);
			return thread;
		}
	}
	
	private void initExecutorsIfNeed() {
		// Runs inside every load task, so a pool that was shut down is replaced instead of
		// rejecting work. The casts hold because createExecutor returns a ThreadPoolExecutor.
		if (((ExecutorService) taskExecutor).isShutdown()) {
			taskExecutor = createExecutor();
		}
		if (((ExecutorService) taskExecutorForCachedImages).isShutdown()) {
			taskExecutorForCachedImages = createExecutor();
		}
	}

	private Executor createExecutor() {
		// With LIFO, the most recently queued task runs first.
		BlockingQueue<Runnable> taskQueue = (tasksProcessingType == QueueProcessingType.LIFO) ? new LIFOLinkedBlockingDeque<Runnable>() : new LinkedBlockingQueue<Runnable>();
		// Core and maximum sizes are equal and the queue is unbounded, so at most threadPoolSize
		// tasks (3 by default) run at once and the rest wait.
		return new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS, taskQueue, new DefaultThreadFactory(threadPriority, "uil-pool-"));
	}
	// }} Define.
	
	// {{ APIs.
	public synchronized void init(Context context,ImageDownloader downloader,DiskCache diskCache){
		this.context=context;
		this.downloader=downloader;
		this.diskCache=diskCache;
		// The unbounded cached pool takes load requests without queueing; its tasks only check the
		// cache and pass work on.
		taskDistributor = Executors.newCachedThreadPool(new DefaultThreadFactory(Thread.NORM_PRIORITY, "uil-pool-d-"));
		taskExecutor = createExecutor();
		taskExecutorForCachedImages = createExecutor();
	}

	public void clearDiskCache() {
		diskCache.clear();
	}
	
	public void load(final String uri,final FileLoadingListener listener,final FileLoadingProgressListener progressListener){
		// Every outcome is reported through the listener, so a load without one has nowhere to
		// report.
		if (listener == null) throw new RuntimeException("listener can't be null");
		
		// A null or empty uri finishes at once on the caller's thread with a null path and null
		// bytes, and no failure is reported.
		if(TextUtils.isEmpty(uri)){
			listener.onLoadingStarted(uri);
			listener.onLoadingComplete(uri, null,null);
			return;
		}
		listener.onLoadingStarted(uri);
		Runnable loadTask = new Runnable() {
            @Override
            public void run() {
            	File f=getFromDiskCache(uri);
            	// This only chooses the pool; LoadFileTask checks the cache again itself.
            	boolean isFileCached=f!=null&&f.exists();
        		initExecutorsIfNeed();
        		// The task receives the normalised uri, so its callbacks, which run on pool
        		// threads, carry that form rather than the raw argument.
        		LoadFileTask displayTask = new LoadFileTask(downloader,diskCache, ImageLoader.checkHttpUri(uri), listener, progressListener);
                if (isFileCached) {
                    taskExecutorForCachedImages.execute(displayTask);
                } else {
                    taskExecutor.execute(displayTask);
                }
            }
        };
        taskDistributor.execute(loadTask);
	}
	
	public void cancel(String uri){
		
	}
	
	public File getFromDiskCache(String uri){
		File file = null;
        
        file = DiskCacheUtils.findInCache(ImageLoader.checkHttpUri(uri), diskCache);
        return file;
	}
	
	/**
	 * Saves the file to the disk cache and returns its cache uri,
	 * or the wrapped path if it could not be saved.
	 */
	public String saveToDiskCache(FileInfo fileInfo){
		String uri = fileInfo.getPath();
		Scheme scheme=fileInfo.getScheme();
		// A local file is copied and a content uri is read through the ContentResolver; any other
		// scheme, or a failed save, falls through to the wrapped path.
		if (scheme == Scheme.FILE) {//for image
			// The cache key comes from the FileInfo through ExtFileNameGenerator, not from the
			// source path.
			String cacheUri=ExtFileNameGenerator.generateCacheUri(fileInfo);
			if (saveToDiskCache(cacheUri, new File(uri))) {
				return cacheUri;
	        }
		} else if (scheme == Scheme.CONTENT) {
			try {
				String cacheUri=ExtFileNameGenerator.generateCacheUri(fileInfo);
				// Exceptions from opening the stream are logged below, and the method then returns
				// the wrapped path.
				InputStream is=context.getContentResolver().openInputStream(Uri.parse(uri));
				if (saveToDiskCache(cacheUri, is)) {
					return cacheUri;
		        }
			} catch (Exception e) {
				Logger.error("saveToDiskCache", e);
			}
		}
		return fileInfo.getWrapPath();
	}
	
	public boolean saveToDiskCache(String uri,byte[]data){
		uri=ImageLoader.checkHttpUri(uri);
		if(uri!=null&&data!=null){
			try {
				// The null copy listener means no progress is reported.
				return diskCache.save(uri, new ByteArrayInputStream(data), null);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Copies the cached file under the new key and then removes the old entry. It does nothing
	 * when from has no cached file.
	 */
	public void updateKey(String from,String to){
		Logger.trace("upload disk cache key from [%s] to [%s]",from,to);
		File file=getFromDiskCache(from);
		if(file!=null&&file.exists()){
			// The save must come before delete, because the file being copied is the entry stored
			// under from.
			saveToDiskCache(to, file);
			delete(from);
		}
	}
	
	public boolean saveToDiskCache(String uri,File file){
		uri=ImageLoader.checkHttpUri(uri);
		if(uri!=null&&file!=null){
			try {
				// A missing file throws FileNotFoundException, an IOException, so the method
				// returns false.
				return diskCache.save(uri, new FileInputStream(file), null);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	/**
	 * Saves the stream contents to the disk cache under the given uri.
	 */
	public boolean saveToDiskCache(String uri,InputStream stream){
		String realUri = ImageLoader.checkHttpUri(uri);
		if(realUri!=null&&stream!=null){
			try {
				return diskCache.save(realUri, stream, null);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public boolean delete(String uri){
		uri=ImageLoader.checkHttpUri(uri);
		// Returns the result of removeFromCache for the normalised key.
		return DiskCacheUtils.removeFromCache(uri, diskCache);
	}
	// }} APIs.
}
