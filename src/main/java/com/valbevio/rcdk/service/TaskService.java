package com.valbevio.rcdk.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.valbevio.dkzxj.LogUtils;

public class TaskService extends JobService {
    public static int MYJOBSERVICE_JOB_ID = 11;

    @Override
    public boolean onStartJob(JobParameters params) {
        LogUtils.d("TaskService => startJob " + params);
        // Returning false tells the scheduler the job is done: there is no work left to run.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        LogUtils.d("TaskService => onStopJob " + params);
        // Returning true asks the scheduler to reschedule the job after it is stopped.
        return true;
    }
}
