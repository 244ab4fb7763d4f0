/*
 * Fires one Quartz job right away on an administrator's request. The job name is the action
 * mapping's parameter. It scans every job group of the default scheduler, counts the job keys with
 * that name, and keeps the last match and the next fire time of that job's first trigger. The job
 * is triggered only if exactly one key matched. Any other count runs nothing and shows the "more
 * than one job" message, and the result is saved as a request message before forwarding to
 * "success".
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseDynaForm;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.matchers.GroupMatcher;

public class RunQuartzJobAction extends BaseAction
{
    static Log log = LogFactory.getLog(RunQuartzJobAction.class);

    /**
     * Action to run a Quartz job on demand.
     * 
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        if (log.isDebugEnabled())
        {
            log.debug("Starting action.");
        }
        
        // Cast to a BaseDynaForm.
        BaseDynaForm baseForm = (BaseDynaForm) form;
        
        // The job name is fixed per action mapping in the Struts configuration, not taken from the
        // request.
        String jobName = mapping.getParameter();
        
        Scheduler scheduler = null;
        List<Trigger> triggers = null;
        JobKey jobKey = null;
        Date nextFireTime =  null;
        
        int jobsMatchingName = 0;
        scheduler = StdSchedulerFactory.getDefaultScheduler();
        // Names are matched across all groups because the same name may occur in several groups.
        // For example, a job named "x" in groups DEFAULT and reports gives a count of 2, and
        // nothing runs.
        for (String groupName : scheduler.getJobGroupNames()) 
        {
          for (JobKey jk : scheduler.getJobKeys(GroupMatcher.jobGroupEquals(groupName))) 
          {
              if (jk.getName().equals(jobName))
              {
                  jobsMatchingName++;
                  jobKey = jk;
                  triggers = (List<Trigger>) scheduler.getTriggersOfJob(jobKey);
                  // Only the first trigger's next fire time is reported, and it is null when the
                  // job has no triggers.
                  nextFireTime = triggers.isEmpty() ? null : triggers.get(0).getNextFireTime();
              }
          }
        }
        
        if (jobKey != null && jobsMatchingName == 1)
        {
            // triggerJob fires the job once now; its existing triggers and schedule stay as they
            // are.
            scheduler.triggerJob(jobKey);
            baseForm.getMessages().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("messages.detail", 
                            "Job was run, check the logs for results. "
                            + "Next fire time scheduled: "
                            + nextFireTime));
        }
        else
        {
            baseForm.getMessages().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("messages.detail", 
                            "Sorry, more than one job matches the name. No job was run."));
        }
        
        // Both outcomes store their message on the request for the "success" page.
        saveMessages(request, baseForm.getMessages());

        if (log.isDebugEnabled())
        {
            log.debug("Finished with Action.");
        }

        return mapping.findForward("success");
    }
}
