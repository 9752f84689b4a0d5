/*
 * Registering the filter for REQUEST dispatches only means each client request is caged once, not
 * again on forwards or includes. A GET on any path writes the supplier's text, and join keeps main
 * blocked until the server stops.
 */
package kd.bos.cage.example;

import java.io.IOException;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import kd.bos.cage.controller.CageActionFilter;
import kd.bos.cage.metrics.CageMetricSupplier;

/**
 * The host's part, and no more: an embedded Jetty that runs every request through CageActionFilter
 * and answers with the tenant cages' metrics. The first argument is the port (8080 when none).
 */
public class CageExample {

	public static void main(String[] args) throws Exception {
		// A non-numeric first argument makes parseInt throw before the server starts.
		Server server = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		ServletContextHandler context = new ServletContextHandler();
		context.addFilter(CageActionFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		context.addServlet(new ServletHolder(new HttpServlet() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
				response.setContentType("text/plain;charset=utf-8");
				// When cage.enable is not true the supplier gives null, which println writes as
				// the text null.
				response.getWriter().println(new CageMetricSupplier().get());
			}
		}), "/*");
		server.setHandler(context);
		server.start();
		server.join();
	}
}
