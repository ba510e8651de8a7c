// Part of the stand-in host: keeps each plugin's list injections to the plugin's own components.
package standin.host;

import java.util.Collection;
import java.util.Objects;

import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.DependencyDescriptor;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.annotation.ContextAnnotationAutowireCandidateResolver;
import org.springframework.stereotype.Component;

/**
 * The host's one Spring context holds the components of every plugin. As in a plugin's own context,
 * a component that injects a collection of components gets only those of its own plugin (the class
 * path entry of its class); a single component is imported from any plugin or the host.
 */
@Component
public class HostPluginComponents implements BeanFactoryPostProcessor {

    @Override
    public void postProcessBeanFactory(final ConfigurableListableBeanFactory beanFactory) {
        ((DefaultListableBeanFactory) beanFactory).setAutowireCandidateResolver(new ContextAnnotationAutowireCandidateResolver() {
            @Override
            public boolean isAutowireCandidate(final BeanDefinitionHolder candidate, final DependencyDescriptor descriptor) {
                return super.isAutowireCandidate(candidate, descriptor)
                        && (!Collection.class.isAssignableFrom(declaredType(descriptor))
                        || Objects.equals(plugin(descriptor.getMember().getDeclaringClass()),
                                plugin(getBeanFactory().getType(candidate.getBeanName()))));
            }
        });
    }

    private static Class<?> declaredType(final DependencyDescriptor descriptor) {
        return descriptor.getField() != null ? descriptor.getField().getType() : descriptor.getMethodParameter().getParameterType();
    }

    private static String plugin(final Class<?> type) {
        return type == null ? null : type.getProtectionDomain().getCodeSource().getLocation().toString();
    }
}
