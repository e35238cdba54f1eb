/*
 * Downloads one URL on a shared static thread pool into a ".temp" file beside the target path,
 * counting bytes as they arrive. It then checks the length and, optionally, an MD5 digest. Errors
 * are not thrown; they are stored as text in mError, and the caller polls getIsDone and getError
 * from its own thread. The intended order is: construct, start to queue run, poll until done, then
 * flush to move the temp file onto the target. dispose makes a queued run fail and stops a running
 * copy at the next chunk.
 */
package com.zenvorio.gamety;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LRFileDownloader implements Runnable
{
    /**
     * A fileSize of 0 skips both size checks. md5 is compared with Utils.getMD5Str output only
     * when checkMD5 is true.
     */
    public LRFileDownloader(String url,String filePath,int fileSize,boolean checkMD5,String md5)
    {
        mUrl = url;
        mFilePath = filePath;
        mFileSize = fileSize;
        mCheckMD5 = checkMD5;
        mMD5 = md5;
        
        mError = "";
        mIsDone = false;
        mTempFilePath = "";
        mDownloadedSize = 0;
        mIsStarted = false;
        mIsDisposed = false;
    }
    
    public int getDownloadedSize()
    {
        return mDownloadedSize;
    }
    
    /**
     * Holds the response's Content-Length, which HttpURLConnection reports as -1 when unknown. It
     * stays 0 until a 200 response arrives.
     */
    public int getTotalBytesToReceive()
    {
        return mTotalBytesToReceive;
    }
    
    public boolean getIsDone()
    {
        return mIsDone;
    }
    
    public String getError()
    {
        return mError;
    }
    
    public void start()
    {
        // A downloader runs at most once. A repeat start, a start after dispose, or a null url or
        // path is ignored, and mIsDone stays as it was.
        if (mIsStarted || mIsDisposed)
        {
            return;
        }
        
        if (mUrl == null || mFilePath == null)
        {
            return;
        }
        
        mError = "";
        mIsDone = false;
        
        // For example, "data/a.zip" downloads into "data/a.zip.temp".
        mTempFilePath = mFilePath + ".temp";
        mDownloadedSize = 0;
        mIsStarted = true;
        
        // The pool is static and shared by every instance, with 20 core and 20 maximum threads.
        // Its queue is unbounded, so extra downloads wait rather than being rejected.
        if (mThreadPool == null)
        {
            mThreadPool = new ThreadPoolExecutor(20, 20, 30000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());

        }
        
        mThreadPool.execute(this);

    }
    
    public void flush()
    {
        // Runs only after a started, finished and undisposed download. The old target is deleted
        // before the temp file is renamed onto it.
        if (!mIsStarted || !mIsDone || mIsDisposed)
        {
            return;
        }
        
        try
        {
            File normalFile = new File(mFilePath);
            File tempFile = new File(mTempFilePath);
            
            if (normalFile.exists() )
            {
                normalFile.delete();
            }
            
            if (tempFile.exists())
            {
                tempFile.renameTo(normalFile);
            }
        }
        catch(Exception exception)
        {
            Utils.log("LRFileDownloader flush error " + mFilePath + " " + exception.getMessage());
        }
    }
    
    public void dispose()
    {
        // run reads this flag before starting and after each chunk it reads.
        mIsDisposed = true;
    }
    
    @Override
    public void run()
    {
        // Every early exit sets mIsDone so a polling caller stops waiting; a disposed downloader
        // is reported as such before any other check.
        if (mIsDisposed)
        {
            mError = "LRFileDownloader is disposed " + mFilePath;
            mIsDone = true;
            return;
        }
        
        if (!mIsStarted || mIsDone)
        {
            mError = "LRFileDownloader is not start or is working " + mFilePath;
            mIsDone = true;
            return;
        }
        
        // On failure createTempFile has already stored the reason in mError.
        if (!createTempFile())
        {
            mIsDone = true;
            return;
        }
        
        HttpURLConnection conn = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        
        File file = new File(mTempFilePath);
        MessageDigest digest = null;
        
        try
        {
            // The same 20000 ms limit applies to connecting and to each read.
            final int timeOut = 20000;
            conn = openConnection(mUrl,timeOut);
     
            // openConnection has already recorded the error text.
            if (conn == null)
            {
                mIsDone = true;
                return;
            }
            
            int responseCode     = conn.getResponseCode();
            int contenLength     = conn.getContentLength();
            // Any code other than 200 is a failure, including 206 or a redirect left over after
            // openConnection followed one.
            if (responseCode != HttpURLConnection.HTTP_OK)
            {
                mError = "LRFileDownloader response code error responseCode " + responseCode + " contentLength " + contenLength + " url " + mUrl;
                
                mIsDone = true;
                return;
            }
            
            
            mTotalBytesToReceive = contenLength;
            fos = new FileOutputStream(file);
            is  = conn.getInputStream();
            bis = new BufferedInputStream(is);
            
            byte[] bytes = new byte[4096];
            
            int    bytesReaded = 0;
            if(mCheckMD5)
            {
                digest = MessageDigest.getInstance("MD5");
            }
            
            // read returns -1 at end of stream. Each chunk is counted, written and hashed in the
            // same order, so getDownloadedSize tracks what reached the file.
            while((bytesReaded = bis.read(bytes)) != -1)
            {
                if (mIsDisposed)
                {
                    break;
                }
                mDownloadedSize += bytesReaded;
                fos.write(bytes, 0, bytesReaded);
                
                if(mCheckMD5)
                {
                    digest.update(bytes, 0, bytesReaded);
                }
            }
            
            // The partial temp file stays on disk; this error marks it incomplete.
            if (mIsDisposed)
            {
                mError = "LRFileDownloader is disposed " + mFilePath + " url " + mUrl;
            }
            
            // Each check below runs only while mError is empty, so the first error found is the
            // one reported. For example, mFileSize 1000 with 900 bytes read fails here.
            if (mFileSize != 0 && mDownloadedSize != mFileSize && mError.equals(""))
            {
                mError = "LRFileDownloader downloadFile size error " + mFilePath  + " mFileSize " + mFileSize + " mDownloadedSize " + mDownloadedSize + " url " + mUrl;
            }
            
            // The second check uses the length on disk rather than the byte count, cast to int.
            if (mFileSize != 0 && mError.equals(""))
            {
                long fileSize = new File(mTempFilePath).length();
                if (mFileSize != (int)fileSize)
                {
                    mError = "LRFileDownloader downloadFile size error " + mFilePath + " mFileSize " + mFileSize + " mDownloadedSize " + mDownloadedSize + " fileSize " + fileSize + " url " + mUrl;
                }
            }
            
            // digest is non-null only when mCheckMD5 is set, which is the same condition guarding
            // this block.
            if (mCheckMD5 && mError.equals(""))
            {
                String getMD5Str = Utils.getMD5Str(digest);
                if (!getMD5Str.equals(mMD5))
                {
                    mError = "LRFileDownloader downloadFile md5 error " + mFilePath + " mMD5 " + mMD5 + " getMD5Str " + getMD5Str + " url " + mUrl;
                }
            }
            
            // mIsDone is written after mError; both are volatile, so a caller that sees done also
            // sees the final error text.
            mIsDone = true;
        }
        catch (Exception e)
        {
            mError = "LRFileDownloader downloadFile error " + mFilePath + " " + e.getMessage() + " url " + mUrl;
            mIsDone = true;
        }
        finally
        {
            // This runs on every path, including the early returns above.
            Clear(fos, is, bis, conn);
        }
    }
    
    /**
     * Removes a stale temp file, or creates missing parent directories when there was none. A path
     * with no parent makes getParentFile return null; that throws here, and the exception is
     * turned into false.
     */
    boolean createTempFile()
    {
        try
        {
            File tempFile = new File(mTempFilePath);
            File parentFile = tempFile.getParentFile();
            
            if (tempFile.exists())
            {
                tempFile.delete();
            }
            else if (!parentFile.exists())
            {
                parentFile.mkdirs();
            }
            
            return true;
        }
        catch(Exception e)
        {
            mError = "LRFileDownloader createTempFile error " + mFilePath + " " + e.getMessage();
            return false;
        }
    }
    
    HttpURLConnection openConnection(String url, final int timeout)
    {
        try
        {
            URL _url = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection)_url.openConnection();
            
            urlConnection.setConnectTimeout(timeout);
            urlConnection.setReadTimeout(timeout);
            urlConnection.connect();
            
            // run asks for the response code again on the returned connection and gets the same
            // value.
            int statusCode = urlConnection.getResponseCode();
            
            // Follow a single redirect manually
            if(statusCode == HttpURLConnection.HTTP_MOVED_PERM || statusCode == HttpURLConnection.HTTP_MOVED_TEMP)
            {
                // A missing Location header makes new URL throw, which ends up in the catch below.
                String location = urlConnection.getHeaderField("Location");
                urlConnection.disconnect();
                
                // Only one redirect is followed; a second one is returned unchanged.
                _url = new URL(location);
                urlConnection = (HttpURLConnection)_url.openConnection();
                urlConnection.setConnectTimeout(timeout);
                urlConnection.setReadTimeout(timeout);
                urlConnection.connect();
            }
            
            return urlConnection;
        }
        catch(Exception e)
        {
            mError = "LRFileDownloader openConnection error url " + url + " " + e.getMessage();
            return null;
        }
    }
    
    /**
     * Each close is attempted separately, so one failure does not skip the rest or the disconnect.
     */
    void Clear(FileOutputStream fileOutputStream,InputStream is,BufferedInputStream bis,HttpURLConnection conn)
    {
        SafeCloseStream(fileOutputStream);
        SafeCloseStream(is);
        SafeCloseStream(bis);
        
        if (conn != null)
        {
            conn.disconnect();
        }
    }
    
    /**
     * Close errors are only logged, so cleanup always continues.
     */
    void SafeCloseStream(Closeable stream)
    {
        try
        {
            if (stream != null)
            {
                stream.close();
            }
        }
        catch(Exception exception)
        {
            Utils.log("LRFileDownloader SafeCloseStream error " + exception.getMessage());
        }
    }
    
    String mUrl;
    String mFilePath;
    int mFileSize;
    boolean mCheckMD5;
    String mMD5;
    
    /**
     * These plain ints are written on the pool thread and read by the caller's thread.
     */
    int mTotalBytesToReceive;
    int mDownloadedSize;
    // Set on the pool's thread and polled by the caller's.
    volatile boolean mIsDone;
    volatile String mError;
    
    
    /**
     * Set by start; run and flush expect it to be filled in.
     */
    String mTempFilePath;
    boolean mIsStarted;
    boolean mIsDisposed;
    /**
     * Created lazily by the first start and shared by all downloaders.
     */
    static ThreadPoolExecutor mThreadPool;
}
