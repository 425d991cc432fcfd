/*
 * Wraps a ThreadPoolExecutor that hands each task directly to a thread, with no waiting queue.
 * Construction builds the executor from the static size settings. execute submits a task only
 * while fewer than maxPoolSize threads are busy, and shutdown stops new work.
 */
package com.company.util.threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class ThreadPool {

    private static Logger logger = Logger.getLogger(ThreadPool.class);

    private static int minPoolSize = 2;    // 线程池中保持存活的最小线程数
    private static int maxPoolSize = 10;   // 线程池中允许存在的最大线程数 
    private static int keepAliveTime = 3; // 超出minPoolSize部分的线程在没有任务时存活的时间 
    private static TimeUnit tu = TimeUnit.SECONDS;
    /**
     * A SynchronousQueue holds nothing, so each task goes straight to a thread. Extra threads are
     * created up to maxPoolSize, and past that a submission is rejected. Each ThreadPool has its
     * own queue.
     */
    private BlockingQueue<Runnable> bq = new SynchronousQueue<>();    //直接提交给线程
    
    private ThreadPoolExecutor tpe = null;
    
        
    public ThreadPool() {
        init();
    }
    
    /**
     * Overwrites the static sizes, so they also apply to every ThreadPool created afterwards and
     * to the busy check in execute of pools that already exist.
     */
    public ThreadPool(int minPoolSize, int maxPoolSize, int keepAliveTime) {
        ThreadPool.minPoolSize = minPoolSize;
        ThreadPool.maxPoolSize = maxPoolSize;
        ThreadPool.keepAliveTime = keepAliveTime;
        
        init();
    }
    
    private void init() {
        
        // Keeps minPoolSize threads alive, and threads beyond that end after keepAliveTime idle
        // seconds. When all maxPoolSize threads are busy, AbortPolicy makes execute throw
        // RejectedExecutionException.
        tpe = new ThreadPoolExecutor(
                                    minPoolSize, 
                                    maxPoolSize, 
                                    keepAliveTime, 
                                    tu, 
                                    bq, 
                                    new ThreadPoolExecutor.AbortPolicy()
                                    );
    }
    
    public void execute(Runnable task) {
        // 活动线程已达上限时，任务不提交
        if (tpe.getActiveCount() < maxPoolSize) {
            // getActiveCount is an estimate that can change before this call, so a submission can
            // still be rejected; a task skipped by the check is dropped with no error or log.
            tpe.execute(task);
            
            logger.debug("[ActiveCount:"        + tpe.getActiveCount() 
                       + "][CorePoolSize:"      + tpe.getCorePoolSize() 
                       + "][PoolSize:"          + tpe.getPoolSize() 
                       + "][CompletedTaskCount:"+ tpe.getCompletedTaskCount() 
                       + "]");
        }
    }
    
    public void shutdown() {
        tpe.shutdown();
    }
    
    public ThreadPoolExecutor getThreadPool() {
        return tpe;
    }
    
    /**
     * Submits 100 one-second tasks 100 ms apart, which keeps about 10 busy, near maxPoolSize, so
     * some may be skipped. From i = 91 on, each step waits another 5 s, so threads beyond
     * minPoolSize go idle and time out.
     */
    public static void main(String[] args) {
        ThreadPool threadPool = new ThreadPool();
        
        for (int i = 0; i < 100; i++) {
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    System.out.println("Running...");
                    try {
                        Thread.currentThread().sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    System.out.println("Running OVER.");
                }
            });
            
            try {
                Thread.currentThread().sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            if (i > 90) {
                try {
                    Thread.currentThread().sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        threadPool.shutdown();
    }
    
}
