/*
 * Restarts the intro fit with the same text and the attempt count raised by one.
 */
package app.home.recommend;

class IntroRetryTask implements Runnable {
    final IntroFitTask fitTask;

    IntroRetryTask(IntroFitTask fitTask) { this.fitTask = fitTask; }

    public void run() { fitTask.fragment.fitAndShowIntro(fitTask.text, fitTask.attempt + 1); }
}
