/*
 * When the cage switch is on, this servlet filter ties the request thread to the container through
 * the ThreadBinder singleton. It then passes the request down the chain and undoes the tie
 * afterwards. init and destroy do nothing, and the filter keeps no state of its own.
 */
package kd.bos.cage.controller;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import kd.bos.cage.controller.impl.ThreadBinder;
import kd.bos.cage.funswitch.CageSwitch;

public class CageActionFilter implements Filter {
	public CageActionFilter() {
	}

	public void init(FilterConfig filterConfig) throws ServletException {
	}

    /**
     * 在Action开始执行之前 绑定service与thread 在Action执行完或异常时解绑service与thread
     */

    @Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
		// The switch is read once, so the unbind follows the same reading as the bind.
		boolean cageOn = CageSwitch.isOn();
		try {
			if(cageOn) {
				// The bind sits inside the try, so if binding throws, the finally block still
				// calls the unbind.
				ThreadBinder.getInstance().bindThreadToContainer();
			}
			filterChain.doFilter(servletRequest, servletResponse);
		}finally {
			if(cageOn) {
				ThreadBinder.getInstance().unBindThreadFromContainer();
			}
		}
    }
	
	public void destroy() {
	}
}
