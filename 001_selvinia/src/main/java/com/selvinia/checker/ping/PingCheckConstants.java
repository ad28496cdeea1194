/*
 * Constants shared by the ping checker: a tag name, operating system names, two paths to an
 * OSCommands.conf resource, a unit suffix, two notice type codes and a mail informer name.
 */
package com.selvinia.checker.ping;

public interface PingCheckConstants
{
	String PING_TAG = "pingCommand";
	
	String WINDOWS = "Windows";
	String WINDOWS_XP = "Windows XP";
	String SUNOS = "SunOS";
	String LINUX = "Linux";
	String OPENBSD = "OpenBSD";
	String NETBSD = "NetBSD";
	String FREEBSD = "FreeBSD";
	String MACINTOSH = "Mac OS X";

	String OS_COMMANDS_CONF = "com/selvinia/checker/ping/server/OSCommands.conf";
	String OS_COMMANDS_PROP = "/OSCommands.conf";
	
	String MS = "ms";
	
	int UNREACHABLE_NOTICE_TYPE = 0;
	int REVIVAL_NOTICE_TYPE = 1;
	String MAIL_INFORMER_NAME = "checker.ping.mail.informer";
}
