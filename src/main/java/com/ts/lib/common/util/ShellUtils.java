/*
 * Runs a list of commands in one sh or su process and collects its exit status, standard output
 * and standard error. The commands are written to the shell's stdin, followed by exit so that the
 * output streams reach end of file. Stdout is then drained on the calling thread while stderr is
 * drained on a second thread, and the exit code is awaited only after both finish. CommandResult
 * carries the outcome, using -1 and -2 for failures before or during the run.
 */
package com.ts.lib.common.util;

import android.os.SystemClock;
import android.text.TextUtils;

import com.ts.lib.common.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

public final class ShellUtils {

    /**
     * 执行Shell命令
     *
     * @param commands 要Shell命令
     * @param rooted   是否使用root
     * @return 执行Shell结果
     */
    public static CommandResult execShell(List<String> commands, boolean rooted) {
        String line_end = System.getProperty("line.separator", "\n");
        // With rooted set to true the process is su, which needs an su binary on the device; if
        // the process cannot start, the result is -1.
        final String shellCmd = rooted ? "su" : "sh";

        ProcessBuilder builder = new ProcessBuilder(shellCmd);
        Process process = null;

        try {
            process = builder.start();
        } catch (IOException e) {
            e.printStackTrace();
            return new CommandResult(-1);
        }
        // try-with-resources closes the readers and streams even on exceptions, while the process
        // itself is destroyed in the finally block.
        try (DataOutputStream out = new DataOutputStream(process.getOutputStream());
             InputStream norStream = process.getInputStream();
             InputStream errStream = process.getErrorStream();
             BufferedReader norReader = new BufferedReader(new InputStreamReader(norStream));
             BufferedReader errReader = new BufferedReader(new InputStreamReader(errStream))
        ) {
            //嵌套try()块, 在2个或2个以上资源的代码顺序为, 先创建最后关闭.（栈Stack）
            long _startTime = SystemClock.elapsedRealtime();
            // Empty or null commands are skipped. Each command is written with the platform's
            // default charset and ended with the line separator, so one list entry is one shell
            // line.
            for (String command : commands) {
                if (TextUtils.isEmpty(command)) continue;
                out.write(command.getBytes());
                out.writeBytes(line_end);
                out.flush();
            }
            // readLine returns null only at end of stream, which arrives when the shell exits;
            // without this line the read loop below would wait forever.
            out.writeBytes("exit");  //不退出读取不到
            out.writeBytes(line_end);
            out.flush();

            StringBuilder strBuilder = new StringBuilder();
            StringBuilder errBuilder = new StringBuilder();
            // 错误输出在另一线程读取, 两个管道都不会写满而阻塞Shell
            Thread errThread = new Thread(() -> {
                try {
                    String _line;
                    while ((_line = errReader.readLine()) != null) {
                        errBuilder.append(_line).append(line_end);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
            errThread.start();
            String _content;
            while ((_content = norReader.readLine()) != null) {
                strBuilder.append(_content).append(line_end);
            }
            // Joining before waitFor ensures errBuilder is complete before it is logged and
            // returned.
            errThread.join();
            int status = process.waitFor();//status 0 成功

            if (status == 0) {
                Logger.v(String.format(Locale.getDefault(), "执行时间[%d ms] -->%s%n%s", (SystemClock.elapsedRealtime() - _startTime), commands.toString(), strBuilder.toString()));
            } else {
                Logger.w(String.format(Locale.getDefault(), "%s -->[%d]  失败 %n%s", commands.toString(), status, errBuilder.toString()));
            }

            // Every captured line keeps a trailing line separator, and successMsg holds stdout
            // even when the status is non-zero.
            return new CommandResult(status, strBuilder.toString(), errBuilder.toString());
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        // Reached only when an IOException or InterruptedException ended the run.
        return new CommandResult(-2);
    }


    /**
     * Holds the exit code and captured outputs; the one-argument constructor leaves both messages
     * null, as in the -1 and -2 cases.
     */
    public final static class CommandResult {
        /**
         * 返回/退出码。
         * 通常，程序成功执行返回 0；
         * 为 -1 代表进程启动失败, 为 -2 代表执行过程中发生Java异常
         */
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result) {
            this.result = result;
        }

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

}
